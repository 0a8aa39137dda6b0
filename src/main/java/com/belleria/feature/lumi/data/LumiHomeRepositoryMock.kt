/*
 * Returns hard-coded home content and never suspends or fails, so callers always get the same
 * non-empty lists.
 */
package com.belleria.feature.lumi.data

class LumiHomeRepositoryMock : LumiHomeRepository {

    /**
     * Three recommendations whose picsum URLs request seeded 400×220 images, so each item keeps
     * the same picture.
     */
    override suspend fun listRecos(): List<LumiRecoItem> = listOf(
        LumiRecoItem("1", "https://picsum.photos/seed/lumi1/400/220", "山野徒步：新手路线规划", "户外精选"),
        LumiRecoItem("2", "https://picsum.photos/seed/lumi2/400/220", "今日资讯速览", "编辑精选"),
        LumiRecoItem("3", "https://picsum.photos/seed/lumi3/400/220", "城市咖啡地图", "生活方式")
    )

    /**
     * Four circles with ids c1 to c4 and seeded 96×96 icons.
     */
    override suspend fun listCircles(): List<LumiCircleItem> = listOf(
        LumiCircleItem("c1", "https://picsum.photos/seed/c1/96/96", "徒步"),
        LumiCircleItem("c2", "https://picsum.photos/seed/c2/96/96", "摄影"),
        LumiCircleItem("c3", "https://picsum.photos/seed/c3/96/96", "读书会"),
        LumiCircleItem("c4", "https://picsum.photos/seed/c4/96/96", "骑行")
    )

    /**
     * Four people with ids p1 to p4, shaped like circles but with avatar URLs.
     */
    override suspend fun listPeople(): List<LumiPersonItem> = listOf(
        LumiPersonItem("p1", "https://picsum.photos/seed/p1/96/96", "阿木"),
        LumiPersonItem("p2", "https://picsum.photos/seed/p2/96/96", "小林"),
        LumiPersonItem("p3", "https://picsum.photos/seed/p3/96/96", "Nova"),
        LumiPersonItem("p4", "https://picsum.photos/seed/p4/96/96", "晨星")
    )
}
