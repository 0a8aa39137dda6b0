/*
 * Provides one process-wide Room database that holds only the report queue table, built on the
 * first getInstance call. The volatile field, checked again inside synchronized, stops concurrent
 * first callers from building two instances.
 */
package com.belleria.feature.bracelet.reportqueue

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ReportQueueEntity::class], version = 1, exportSchema = false)
abstract class ReportQueueDatabase : RoomDatabase() {
    abstract fun reportQueueDao(): ReportQueueDao

    companion object {
        private const val DB_NAME = "wearable_report_queue.db"

        @Volatile
        private var instance: ReportQueueDatabase? = null

        fun getInstance(context: Context): ReportQueueDatabase =
            instance ?: synchronized(this) {
                // The builder gets applicationContext rather than the caller's context. Because of
                // the destructive fallback, a schema version change drops queued rows instead of
                // migrating them.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    ReportQueueDatabase::class.java,
                    DB_NAME,
                ).fallbackToDestructiveMigration().build().also { instance = it }
            }
    }
}
