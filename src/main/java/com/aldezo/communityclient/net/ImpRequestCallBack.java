/*
 * Parses a JSON body into the BaseResponse type named by the subclass's generic argument and turns
 * a non-zero error field into a ConvertException. Subclasses supply onSuccess and onFailure;
 * onStart and onFinish do nothing by default.
 */
package com.aldezo.communityclient.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 默认情况下，该类用于解析从接口返回的数据
 * 如果接口返回错误码，onConvert()方法将抛出ConvertException异常
 *
 * 泛型参数须为BaseResponse<...>，否则onConvert()在转换时
 * 将抛出IllegalArgumentException异常
 */

public abstract class ImpRequestCallBack<T> implements RequestCallBack<T> {

    @Override
    public void onStart() {
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public T onConvert(@NonNull String data) {
        T t = null;
        // Reads the type argument from the direct superclass: new
        // ImpRequestCallBack<BaseResponse<MineBean>>() {...} yields BaseResponse<MineBean>. A
        // deeper subclass whose own parent is not generic fails the check below.
        Type genType = getClass().getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("缺少泛型参数！");
        }
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() !=
                BaseResponse.class) {
            throw new IllegalArgumentException("请传入泛型参数:" + BaseResponse.class.getSimpleName());
        }
        if (((ParameterizedType) type).getActualTypeArguments()[0] == Void.class) {
            throw new IllegalArgumentException("类" + BaseResponse.class + "的泛型参数不可以void类型!");
        }

        BaseResponse<T> response = new Gson().fromJson(data, type);

        // String.valueOf turns a null error into "null", so a missing error field also fails. Null
        // or empty gives code -1, error "101" gives ConvertException(101, message), and a
        // non-numeric error makes parseInt throw NumberFormatException instead.
        if (!"0".equals(String.valueOf(response.getError()))) {
            int code = -1;
            if (!TextUtils.isEmpty(response.getError())){
                code = Integer.parseInt(response.getError());
            }
            throw new ConvertException(code, response.getMessage());
        }
        t = (T) response;
        return t;
    }

    @Override
    public abstract void onSuccess(@NonNull String requestFlag, @NonNull T response);

    @Override
    public abstract void onFailure(@NonNull String requestFlag, @NonNull Exception t);

    @Override
    public void onFinish() {
    }
}
