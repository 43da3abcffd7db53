package map.location

/**
 * Point of interest as seen by callers, independent of the map provider. Only latLng and distance
 * are non-null. latLng is latitude first, then longitude.
 */
interface PoiInfo {
    //typecode	String
    //行业类型编号
    val typeCode: String?

    //pcode	String
    //poi点所在省编码
    val provinceCode: String?

    //方向感
    val direction: String?

    //区县名称
    val adName: String?

    //经纬度
    val latLng: DoubleArray

    //邮编
    val postcode: String?

    //province	String
    //poi点所在省名称
    val provinceName: String?

    //查询POI时，address字段的内容
    val snippet: String?

    //name	String
    //POI点名称
    val title: String?

    //cityCode	String	//城市编码
    val cityCode: String?

    //adcode	String	//区域编码
    val adCode: String?

    //cityName	String
    //poi所在城市名称
    val cityName: String?

    //id	String
    //poi数据id
    val poiId: String?

    //所在商圈
    val businessArea: String?

    //距离当前查询位置的距离
    val distance: Int

    //tel	String
    //电话（可能多个，使用分隔符分割）
    val tel: String?

    //行业类型描述
    val typeDes: String?

    //邮箱
    val email: String?
}
