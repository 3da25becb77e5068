/*
 * Four binding states; ordinal() gives 0 to 3 in declaration order.
 */
package com.ixvoro.android.delivery.model.wallet;

public enum  BindStatus {
    待验证,
    未注册,
    已认证,
    认证失败,
}
