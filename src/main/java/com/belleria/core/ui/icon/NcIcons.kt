/*
 * Builds three Compose vector icons on demand and keeps each one in a file-private nullable field,
 * so the first read of a property builds the ImageVector and later reads return that same
 * instance. Two icons parse an SVG path-data string with addPathNodes and fill it solid black. The
 * scan frame instead draws its geometry with PathBuilder as open, black-stroked lines over a
 * transparent fill. Every getter follows the same order: return the cached value if it is set,
 * otherwise build it, store it, then return the stored value.
 */
package com.belleria.core.ui.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Icon dictionary; each icon is built on first access and cached.
 */
object NcIcons {
    /**
     * The viewport equals the default size, so one path unit is one dp when the icon is drawn at
     * 20dp.
     */
    val ShoppingCart: ImageVector
        get() {
            // This early return means the builder below runs only while _shoppingCart is still
            // null.
            _shoppingCart?.let { return it }
            val builder = ImageVector.Builder(
                name = "ShoppingCart",
                defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp,
                viewportWidth = 20.0f,
                viewportHeight = 20.0f
            )
            // addPathNodes turns the path-data string into PathNode commands, so the parsing cost
            // is paid on first access, not when NcIcons is loaded.
            val pathData = addPathNodes(GoodsCartPathData)
            // With NonZero fill, overlapping subpaths that wind the same way stay filled instead
            // of cancelling out as they would under EvenOdd.
            builder.addPath(
                pathData = pathData,
                pathFillType = PathFillType.NonZero,
                fill = SolidColor(Color.Black)
            )
            // The value is stored before returning so the next read takes the early-return branch;
            // the !! only re-reads the value assigned on this line.
            _shoppingCart = builder.build()
            return _shoppingCart!!
        }

    val CustomerService: ImageVector
        get() {
            _customerService?.let { return it }
            // A 1024-unit viewport drawn at 20dp scales every coordinate by 20/1024, about 0.0195,
            // so a point at 512 lands at 10dp, the icon's center.
            val builder = ImageVector.Builder(
                name = "CustomerService",
                defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp,
                viewportWidth = 1024f,
                viewportHeight = 1024f
            )
            val pathData = addPathNodes(CustomerServicePathData)
            builder.addPath(
                pathData = pathData,
                pathFillType = PathFillType.NonZero,
                fill = SolidColor(Color.Black)
            )
            // Cached the same way as ShoppingCart, so the path string is parsed at most once while
            // this field stays set.
            _customerService = builder.build()
            return _customerService!!
        }

    val ScanFrame: ImageVector
        get() {
            // Same cache check as the other icons, here backed by _scanFrame.
            _scanFrame?.let { return it }
            // A 24-unit viewport at 24dp gives one unit per dp.
            val builder = ImageVector.Builder(
                name = "ScanFrame",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            )
            // Each moveTo starts a new open subpath, so the four corners are stroked separately
            // and never joined to each other. The fill is transparent, so only the 2-unit stroke
            // is visible. Round caps reach one unit past each endpoint, which puts the outer edges
            // at 3 and 21, inside the 24-unit viewport.
            builder.addPath(
                pathData = PathBuilder().apply {
                    // Corners
                    moveTo(7.0f, 4.0f)
                    // This is the top-left corner: a 2-unit arm from (7,4) to (5,4), a quadratic
                    // turn whose control point is the corner (4,4), ending at (4,5), then a 2-unit
                    // arm down to (4,7).
                    lineTo(5.0f, 4.0f)
                    quadTo(4.0f, 4.0f, 4.0f, 5.0f)
                    lineTo(4.0f, 7.0f)
                    // The top-right corner mirrors the top-left about x = 12, with its turn
                    // controlled by (20,4).
                    moveTo(17.0f, 4.0f)
                    lineTo(19.0f, 4.0f)
                    quadTo(20.0f, 4.0f, 20.0f, 5.0f)
                    lineTo(20.0f, 7.0f)
                    // The bottom-left corner mirrors the top-left about y = 12, drawn from the
                    // vertical arm toward the horizontal one.
                    moveTo(4.0f, 17.0f)
                    lineTo(4.0f, 19.0f)
                    quadTo(4.0f, 20.0f, 5.0f, 20.0f)
                    lineTo(7.0f, 20.0f)
                    // The bottom-right corner mirrors the bottom-left about x = 12, with its turn
                    // controlled by (20,20).
                    moveTo(20.0f, 17.0f)
                    lineTo(20.0f, 19.0f)
                    quadTo(20.0f, 20.0f, 19.0f, 20.0f)
                    lineTo(17.0f, 20.0f)
                }.nodes,
                pathFillType = PathFillType.NonZero,
                name = "",
                fill = SolidColor(Color.Transparent),
                fillAlpha = 1.0f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1.0f,
                strokeLineWidth = 2.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4.0f
            )
            // This second path uses the same stroke settings as the corners; only its geometry
            // differs.
            builder.addPath(
                pathData = PathBuilder().apply {
                    // Center line
                    moveTo(8.0f, 12.0f)
                    // The line spans x 8 to 16 at the vertical middle y = 12. Round caps extend
                    // its visible ends to 7 and 17.
                    lineTo(16.0f, 12.0f)
                }.nodes,
                pathFillType = PathFillType.NonZero,
                name = "",
                fill = SolidColor(Color.Transparent),
                fillAlpha = 1.0f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1.0f,
                strokeLineWidth = 2.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4.0f
            )
            // The built vector is stored before returning, as in the other getters.
            _scanFrame = builder.build()
            return _scanFrame!!
        }

    // Names that the callers use for the members above.
    @get:JvmName("scanFrameAlias")
    val scanFrame get() = ScanFrame
    @get:JvmName("shoppingCartAlias")
    val shoppingCart get() = ShoppingCart
}

/**
 * Backing cache for ShoppingCart: it is null until the first read, and nothing in this file clears
 * it afterward.
 */
private var _shoppingCart: ImageVector? = null

/**
 * SVG path-data string parsed by the ShoppingCart getter; its coordinates are read against that
 * icon's 20x20 viewport.
 */
private const val GoodsCartPathData = "M0.997461,0.841835L1.2584,0.138693L0.997461,0.841835ZM1.01094,0.046858C0.622608,-0.0972569 0.190973,0.100722 0.046858,0.489057C-0.0972569,0.877392 0.100722,1.30903 0.489057,1.45314L0.75,0.75L1.01094,0.046858ZM3.19974,2.07298L3.82932,1.66539L3.82932,1.66539L3.19974,2.07298ZM4.4331,12.3361L3.87513,12.8373H3.87513L4.4331,12.3361ZM3.55239,3.11999C3.13818,3.11999 2.80239,3.45577 2.80239,3.86999C2.80239,4.2842 3.13818,4.61999 3.55239,4.61999V3.86999V3.11999ZM18.4258,7.63272L19.1619,7.77646L19.1627,7.77208L18.4258,7.63272ZM17.9523,10.0574L18.6884,10.2012L17.9523,10.0574ZM18.4985,4.44707L17.8924,4.8888L17.8924,4.8888L18.4985,4.44707ZM16.9818,12.8003L16.4928,12.2318L16.9818,12.8003ZM5.96053,15.7499L5.96053,16.4999C6.29345,16.4999 6.63158,16.797 6.63158,17.2499H7.38158H8.13158C8.13158,16.046 7.19725,14.9999 5.96053,14.9999V15.7499ZM7.38158,17.2499H6.63158C6.63158,17.7029 6.29345,17.9999 5.96053,17.9999V18.7499L5.96053,19.4999C7.19725,19.4999 8.13158,18.4538 8.13158,17.2499H7.38158ZM5.96053,18.7499V17.9999C5.6276,17.9999 5.28947,17.7029 5.28947,17.2499H4.53947H3.78947C3.78947,18.4538 4.7238,19.4999 5.96053,19.4999L5.96053,18.7499ZM4.53947,17.2499H5.28947C5.28947,16.797 5.6276,16.4999 5.96053,16.4999L5.96053,15.7499V14.9999C4.7238,14.9999 3.78947,16.046 3.78947,17.2499H4.53947ZM14.4868,15.75V16.5C14.8198,16.5 15.1579,16.7971 15.1579,17.25H15.9079H16.6579C16.6579,16.0461 15.7236,15 14.4868,15V15.75ZM15.9079,17.25H15.1579C15.1579,17.7029 14.8198,18 14.4868,18V18.75V19.5C15.7236,19.5 16.6579,18.4539 16.6579,17.25H15.9079ZM14.4868,18.75V18C14.1539,18 13.8158,17.7029 13.8158,17.25H13.0658H12.3158C12.3158,18.4539 13.2501,19.5 14.4868,19.5V18.75ZM13.0658,17.25H13.8158C13.8158,16.7971 14.1539,16.5 14.4868,16.5V15.75V15C13.2501,15 12.3158,16.0461 12.3158,17.25H13.0658ZM3.55239,7.50997H4.30239V4.78834H3.55239H2.80239V7.50997H3.55239ZM0.997461,0.841835L1.2584,0.138693L1.01094,0.046858L0.75,0.75L0.489057,1.45314L0.736518,1.54498L0.997461,0.841835ZM9.21708,13.2499V13.9999H14.2409V13.2499V12.4999H9.21708V13.2499ZM3.55239,4.78834H4.30239C4.30239,4.08034 4.30331,3.49272 4.2544,3.01576C4.20397,2.52405 4.09506,2.07586 3.82932,1.66539L3.19974,2.07298L2.57016,2.48056C2.65707,2.61482 2.72448,2.80076 2.76222,3.16878C2.80147,3.55155 2.80239,4.04925 2.80239,4.78834H3.55239ZM0.997461,0.841835L0.736518,1.54498C1.37027,1.78017 1.78184,1.9343 2.08384,2.09072C2.36418,2.23591 2.48731,2.35259 2.57016,2.48056L3.19974,2.07298L3.82932,1.66539C3.55952,1.24863 3.19806,0.978553 2.77369,0.758762C2.37098,0.550188 1.85774,0.361113 1.2584,0.138693L0.997461,0.841835ZM3.55239,7.50997H2.80239C2.80239,8.9634 2.8154,10.0072 2.94463,10.8036C3.08203,11.6504 3.35618,12.2595 3.87513,12.8373L4.4331,12.3361L4.99107,11.835C4.68922,11.4989 4.52302,11.1658 4.42526,10.5633C4.31933,9.91049 4.30239,8.9981 4.30239,7.50997H3.55239ZM9.21708,13.2499V12.4999C7.87249,12.4999 6.94792,12.498 6.25312,12.394C5.58889,12.2946 5.24345,12.1159 4.99107,11.835L4.4331,12.3361L3.87513,12.8373C4.44355,13.4701 5.16905,13.7484 6.03107,13.8775C6.86254,14.0019 7.91955,13.9999 9.21708,13.9999V13.2499ZM3.55239,3.86999V4.61999H15.0447V3.86999V3.11999H3.55239V3.86999ZM18.4258,7.63272L17.6897,7.48899L17.2162,9.9137L17.9523,10.0574L18.6884,10.2012L19.1619,7.77646L18.4258,7.63272ZM15.0447,3.86999V4.61999C15.8575,4.61999 16.5665,4.6211 17.1246,4.68695C17.4015,4.71963 17.6048,4.76462 17.7451,4.81663C17.889,4.87003 17.9069,4.90869 17.8924,4.8888L18.4985,4.44707L19.1046,4.00533C18.8798,3.6969 18.5603,3.51916 18.2667,3.41025C17.9693,3.29996 17.6348,3.23675 17.3003,3.19729C16.6358,3.11887 15.8282,3.11999 15.0447,3.11999V3.86999ZM18.4258,7.63272L19.1627,7.77208C19.3233,6.92306 19.4587,6.21459 19.4919,5.64794C19.5258,5.06848 19.4641,4.49863 19.1046,4.00533L18.4985,4.44707L17.8924,4.8888C17.9534,4.97258 18.0198,5.12604 17.9944,5.56038C17.9683,6.00752 17.8571,6.60333 17.6888,7.49337L18.4258,7.63272ZM14.2409,13.2499V13.9999C14.9605,13.9999 15.5719,14.0014 16.066,13.9376C16.5838,13.8707 17.0588,13.7235 17.4709,13.3689L16.9818,12.8003L16.4928,12.2318C16.3822,12.3268 16.2262,12.4044 15.8738,12.4499C15.4979,12.4985 15.0001,12.4999 14.2409,12.4999V13.2499ZM17.9523,10.0574L17.2162,9.9137C17.0635,10.6958 16.9602,11.2185 16.8367,11.6055C16.7184,11.976 16.6074,12.1331 16.4928,12.2318L16.9818,12.8003L17.4709,13.3689C17.8789,13.018 18.104,12.568 18.2656,12.0617C18.422,11.5719 18.5426,10.9479 18.6884,10.2012L17.9523,10.0574Z"

/**
 * Backing cache for CustomerService, filled on its first read.
 */
private var _customerService: ImageVector? = null

/**
 * SVG path-data string parsed by the CustomerService getter; its coordinates are in the 1024-unit
 * viewport space and get scaled down to the 20dp default size.
 */
private const val CustomerServicePathData = "M927.616,465.6C923.328,236.704 745.888,51.808 528,51.808h-32c-217.888,0 -395.328,184.896 -399.616,413.76C58.112,487.744 32,528.672 32,576v64c0,70.592 57.408,128 128,128s128,-57.408 128,-128v-64a128.064,128.064 0,0 0,-126.784,-127.872C173.728,262.688 318.912,115.808 496,115.808h32c177.12,0 322.272,146.88 334.784,332.32A128.064,128.064 0,0 0,736,576v64c0,57.792 38.72,106.176 91.392,122.016a337.504,337.504 0,0 1,-191.936,124.48A79.712,79.712 0,0 0,560,832a80,80 0,1 0,0 160 79.68,79.68 0,0 0,67.872,-38.112 402.432,402.432 0,0 0,278.24,-193.6C955.968,742.816 992,695.776 992,640v-64c0,-47.328 -26.112,-88.256 -64.384,-110.4zM224,576v64c0,35.296 -28.704,64 -64,64s-64,-28.704 -64,-64v-64c0,-35.296 28.704,-64 64,-64s64,28.704 64,64zm704,64c0,34.304 -27.2,62.176 -61.12,63.712l-2.496,-1.184c-0.224,0.512 -0.576,0.928 -0.8,1.408A64,64 0,0 1,800,640v-64c0,-35.296 28.704,-64 64,-64s64,28.704 64,64v64z"

/**
 * Backing cache for ScanFrame, filled on its first read.
 */
private var _scanFrame: ImageVector? = null
