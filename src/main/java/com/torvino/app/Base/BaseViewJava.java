package com.torvino.app.Base;

import android.content.Context;

/**
 * The members of BaseContracts.View, declared in Java so Kotlin callers may read
 * getActivityContext() as the property activityContext as well.
 */
public interface BaseViewJava {
    Context getActivityContext();

    void showErrorDialog(String error);
}
