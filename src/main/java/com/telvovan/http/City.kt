/*
 * Holds one region record with its name, pinyin, parent, level and child-count fields, and its
 * companion defines the SQL table and column names for storing regions. The companion also holds
 * the level and type codes. CREATE_TABLE is assembled from the column-name constants. Sorting,
 * hashing and cloning are overridden, and ordering and hashing both need a non-null name.
 */
package com.telvovan.http

import java.io.Serializable

class City(var id: String = ID_NULL,
           var name: String? = null) : Cloneable, Serializable, Comparable<City> {

    var type: String? = null//region 的类型

    var pinyin: String? = null//城市对应的拼音


    var parentId: String? = null//上级region的id

    var parentName: String? = null//上级region 的名称

    var isCheck: Boolean = false


    var py: String? = null//城市拼音简拼

    var level: String? = null//row的大分类，如：国家，省，市，区等

    var childCount: Int = 0//当前结点的子结点数

    var regionCode: String? = null

    /**
     * Sets type after the primary constructor runs, so id and name are assigned first.
     */
    constructor(id: String, name: String?, type: String?) : this(id, name) {
        this.type = type
    }

    override fun compareTo(other: City): Int {

        // Compares the name lengths in reverse, so longer names sort first: with this.name of
        // length 2 and other.name of length 4, 4.compareTo(2) is positive, which places this after
        // other. Throws NullPointerException when either name is null.
        return other.name!!.length.compareTo(this.name!!.length)
    }

    override fun toString(): String {
        return "city: _id = " +
                this.id +
                " , name = " +
                this.name +
                " , parentName = " +
                this.parentName +
                " , pinyin = " +
                this.pinyin +
                " , parentId = " +
                this.parentId +
                "  , type = " +
                this.type +
                " , level = " +
                this.level +
                " ,childCount= " +
                this.childCount +
                ", regionCode= " +
                this.regionCode
    }


    @Throws(CloneNotSupportedException::class)
    public override fun clone(): City {
        // Object.clone gives a shallow field-by-field copy, and the cast is needed because the
        // inherited method returns Any.
        return super.clone() as City
    }


    override fun equals(other: Any?): Boolean {
        // Equality rests only on id and name, compared separately, rather than other
        // fields.
        return other is City && other.id == this.id && other.name == this.name
    }

    override fun hashCode(): Int {
        // Hashes the concatenation of id and name, so id "1" with name "23" and id "12" with name
        // "3" hash alike. equals still tells them apart because it compares the fields separately.
        // Throws when name is null.
        return (id + name!!).hashCode()
    }

    companion object {
        val TABLE_NAME = "City"
        val ID = "_id"
        val NAME = "name"
        val PINYIN = "pinyin"
        val PARENT_ID = "parent_id"
        val PARENT_NAME = "parent_name"
        val LEVEL = "level"
        val PY = "py"
        val CHILDCOUNT = "child_count"
        val REGION_CODE = "region_code"
        /**
         * Every column is NOT NULL except parent_name, child_count and region_code, with _id as
         * the primary key. There is no column for type or isCheck.
         */
        val CREATE_TABLE = (" CREATE TABLE " + TABLE_NAME + "("
                + "   " + ID + " TEXT NOT NULL PRIMARY KEY,"
                + "   " + NAME + " TEXT NOT NULL," + "   " + PINYIN + " TEXT NOT NULL,"
                + "   " + PARENT_ID + " TEXT NOT NULL," + "   " + PARENT_NAME + " TEXT,"
                + "   " + PY + " TEXT NOT NULL," + "   " + CHILDCOUNT + " INTEGER,"
                + "   " + REGION_CODE + " TEXT," + "   " + LEVEL + " TEXT NOT NULL)")
        /**
         * Default id for a City built without one.
         */
        val ID_NULL = "-1"
        val LEVEL_COUNTRY = 0
        val LEVEL_PROVINCE = 1
        val LEVEL_CITY = 2
        val LEVEL_DISTRICT = 3
        val TYPE_PROVINCE = 1// 省
        val TYPE_CITY = 2//市
        val TYPE_DISTRICT = 3//县
        val TYPE_HOT = 5//热门城市
        val TYPE_CITY_ALL = 6//市所有数据
        val TYPE_LOCATION = 10//GPS定位的城市
        val TYPE_NULL = 100//不显示的数据
        //新的标识
        val TYPE_NEW_PROVINCE = "province"//省
        val TYPE_NEW_CITY = "city"//市
        val TYPE_NEW_DISTRICT = "district"//县
        val TYPE_NEW_LOCATION = "location"//GPS定位
        val TYPE_NEW_CITY_ALL = "allCity"//所有城市列表
        val TYPE_NEW_HOT = "hot"//热门城市
        val TYPE_NEW_NULL = "100"   //不显示的数据
    }
}
