package com.telvovan.component.city.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telvovan.http.City

/**
 * Local store of the regions the picker has loaded (City.CREATE_TABLE), keyed by id, so a located city name
 * or a chosen region's parents can be looked up without the network.
 */
class DBManager(context: Context) : SQLiteOpenHelper(context.applicationContext, "wd_bigdata_city.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(City.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Inserts the cities, replacing any stored row with the same id.
     */
    fun saveCitys(citys: List<City>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (city in citys) {
                val values = ContentValues()
                values.put(City.ID, city.id)
                values.put(City.NAME, city.name ?: "")
                values.put(City.PINYIN, city.pinyin ?: "")
                values.put(City.PARENT_ID, city.parentId ?: "")
                values.put(City.PARENT_NAME, city.parentName)
                values.put(City.PY, city.py ?: "")
                values.put(City.CHILDCOUNT, city.childCount)
                values.put(City.REGION_CODE, city.regionCode)
                values.put(City.LEVEL, city.level ?: "")
                db.insertWithOnConflict(City.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The stored region named like a located city ("苏州" or "苏州市"), a city before a province or district
     * of the same name; null when none is stored.
     */
    fun getLocalCity(name: String?): City? {
        if (name.isNullOrEmpty()) return null
        val short = name.removeSuffix("市")
        val citys = query("${City.NAME} = ? OR ${City.NAME} = ?", short, "${short}市")
        return citys.firstOrNull { it.level == City.TYPE_NEW_CITY } ?: citys.firstOrNull()
    }

    fun getCityById(id: String?): City? {
        return if (id == null) null else query("${City.ID} = ?", id).firstOrNull()
    }

    private fun query(selection: String, vararg args: String): List<City> {
        val list = ArrayList<City>()
        val cursor: Cursor = readableDatabase.query(City.TABLE_NAME, null, selection, args, null, null, null)
        cursor.use {
            while (it.moveToNext()) {
                val city = City(it.getString(it.getColumnIndex(City.ID)), it.getString(it.getColumnIndex(City.NAME)))
                city.pinyin = it.getString(it.getColumnIndex(City.PINYIN))
                city.parentId = it.getString(it.getColumnIndex(City.PARENT_ID))
                city.parentName = it.getString(it.getColumnIndex(City.PARENT_NAME))
                city.py = it.getString(it.getColumnIndex(City.PY))
                city.childCount = it.getInt(it.getColumnIndex(City.CHILDCOUNT))
                city.regionCode = it.getString(it.getColumnIndex(City.REGION_CODE))
                city.level = it.getString(it.getColumnIndex(City.LEVEL))
                // as in ProvinceData.toDbCity, the type is the level
                city.type = city.level
                list.add(city)
            }
        }
        return list
    }
}
