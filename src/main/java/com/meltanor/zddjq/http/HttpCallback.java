/*
 * Converts an OkGo response into the callback's generic type by reading that type from the
 * concrete subclass's superclass declaration and parsing the body with Gson. Types other than
 * BaseResult are parsed and returned as they are. A BaseResult wrapper is returned only when its
 * code is 200, and null otherwise. A BaseResult of Void returns null without reading the body.
 * Subclasses must fix a parameterized type argument, such as new HttpCallback<BaseResult<User>>()
 * {}.
 */
package com.meltanor.zddjq.http;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.meltanor.zddjq.bean.BaseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>描述：http请求响应回调统一处理</p>
 *
 */
public abstract class HttpCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        // 获取泛型类型

        Type genType = getClass().getGenericSuperclass();
        // Takes T as written in the subclass declaration, for example BaseResult<User> from
        // HttpCallback<BaseResult<User>>.
        Type realType = ((ParameterizedType) genType).getActualTypeArguments()[0];

        // T itself must be generic. HttpCallback<User> throws here, while HttpCallback<List<User>>
        // passes and is parsed directly below.
        if (!(realType instanceof ParameterizedType))
        {
            throw new IllegalStateException("没有填写泛型参数");
        }
        ParameterizedType type = (ParameterizedType) realType;

        final Type rawType = type.getRawType();//BaseResult
        final Type typeArgument = type.getActualTypeArguments()[0];//T

        ResponseBody body = response.body();
        // A missing body yields null, the same as the non-200 case.
        if (body == null) {
            return null;
        }

        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());

        //非BaseResult包装类型，直接解析
        if (rawType != BaseResult.class) {
            T result = gson.fromJson(jsonReader, realType);
            response.close();
            return result;
        }

        // 泛型为空
        if (typeArgument == Void.class) {
            return null;
        }


        BaseResult result = gson.fromJson(jsonReader, realType);
        response.close();
        int code = result.code;
        // Only code 200 returns the whole wrapper. Any other code returns null, so callers see it
        // the same way as an empty body.
        if (code == 200) {
            return (T) result;
        }
        return null;
    }
}
