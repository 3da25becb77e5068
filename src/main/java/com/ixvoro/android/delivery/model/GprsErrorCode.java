/*
 * Server result codes as enum constants, each holding a numeric code and its Chinese name. Codes
 * run from -1 through 33 in declaration order, so each ordinal equals its code plus one. No
 * number-to-constant lookup exists here; matching a server number means scanning values() and
 * comparing getErrorcode.
 */
package com.ixvoro.android.delivery.model;

public enum GprsErrorCode {

    /**
     ** -1：其他异常
     * 0：成功
     ** 1：该用户未登录
     ** 2：该用户未获得Token
     ** 3：Token失效请重新获取
     ** 4：用户名或密码不能为空
     ** 5：验证过程中出错
     ** 6：用户名密码不匹配
     ** 7：处理上传的扫描记录时发生异常
     ** 8：部分扫描记录无法处理
     ** 9：不支持的扫描类型
     **10：无效的上传信息
     **11：插入数据库失败
     **12：上传的扫描记录数量不一致
     **13：不允许重复数据
     **14：插入数据时异常
     **15：没有找到更新
     **16：设备未通过验证
     **17：外部服务调用失败
     **18：用户已禁用
     **19：参数不全
     **20：服务端保存文件失败
     **21：用户名不存在
     */

    其他异常("其他异常", -1),
    成功("成功", 0),
    该用户未登录("该用户未登录", 1),
    该用户未获得Token("该用户未获得Token", 2),
    Token失效请重新获取("Token失效请重新获取", 3),
    用户名或密码不能为空("用户名或密码不能为空", 4),
    验证过程中出错("验证过程中出错", 5),
    用户名密码不匹配("用户名密码不匹配", 6),
    处理上传的扫描记录时发生异常("处理上传的扫描记录时发生异常", 7),
    部分扫描记录无法处理("部分扫描记录无法处理", 8),
    不支持的扫描类型("不支持的扫描类型", 9),
    无效的上传信息("无效的上传信息", 10),
    插入数据库失败("插入数据库失败", 11),
    上传的扫描记录数量不一致("上传的扫描记录数量不一致", 12),
    不允许重复数据("不允许重复数据", 13),
    插入数据时异常("插入数据时异常", 14),
    没有找到更新("没有找到更新", 15),
    设备未通过验证("设备未通过验证", 16),
    外部服务调用失败("外部服务调用失败", 17),
    用户已禁用("用户已禁用", 18),
    参数不全("参数不全", 19),
    服务端保存文件失败("服务端保存文件失败", 20),
    用户名不存在("用户名不存在", 21),
    未收到上传的数据("未收到上传的数据", 22),
    报表数据为空("报表数据为空", 23),
    参数值错误("参数值错误",24),
    参数错误("参数错误",25),
    图片存储失败("图片存储失败",26),
    扫描时间与上传时间间隔过长(" 扫描时间与上传时间间隔过长",27),
    数据验证失败("数据验证失败",28),
    没有可上传的图片信息("没有可上传的图片信息",29),
    执行等待超时("执行等待超时",30),
    未授权的服务("未授权的服务",31),
    获取证件信息失败("获取证件信息失败",32),
    D9处理失败("D9处理失败",33);

    private int errorCode;
    private String errorName;

    /**
     * Arguments come name first and code second, the reverse of the field order above.
     */
    GprsErrorCode(String errorName, int errorCode) {
        this.errorCode = errorCode;
        this.errorName = errorName;

    }

    @Override
    public String toString() {
        // For 成功 this yields "code=0,Name=成功".
        return "code=" + errorCode + ",Name=" + errorName;
    }

    public String getErrorName() {
        return errorName;
    }

    public int getErrorcode() {
        return errorCode;
    }

}
