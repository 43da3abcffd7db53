/*
 * Holds the sticker database name shared by the data layer.
 */
package app.sticker.dao

object DbConstants {

    const val DATABASE_NAME = "mc_sticker"

}
