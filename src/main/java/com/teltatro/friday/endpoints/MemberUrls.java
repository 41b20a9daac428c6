/*
 * Holds member endpoint paths; most extend memberPath, computed once when the class initializes.
 */
package com.teltatro.friday.endpoints;

public class MemberUrls {

    /**
     * These are plain statics, so reassigning memberPath later leaves the derived paths as first
     * computed.
     */
    public static String memberPath = "/member";

    //1.登出
    public static String logoutPath = memberPath + "/logout";

    public static String memberCollectionPath = memberPath + "/collection";


    /**
     * Not under memberPath, unlike memberCollectionPath above.
     */
    public static String collectionPath = "/collection";

    //2.常用地址清單
    public static String addressPath = memberPath + "/address";

    //3.訂單清單
    public static String ordersPath = "/orders";

    //5.統編
    public static String vatsPath = memberPath + "/vats";
    //加入或刪除統編
    public static String vatPath = memberPath + "/vat";

    //7.手機條碼
    public static String phoneBarcodePath = memberPath + "/phone/barcode";

    //8.國民身份證
    public static String certificatePath = memberPath + "/certificate";

    //10.車輛清單/新增/刪除
    public static String vehicleCodesPath = memberPath + "/vehicle/codes";
}
