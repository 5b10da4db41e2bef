package com.quadevel.jsedu.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String convertObjToStr(Object obj) {
        return gson.toJson(obj);
    }

    /** Reads a JSON array text into a list of the given type. */
    public static <T> List<T> convertStrListType(String json, Class<T> cls) {
        // The element type is built at runtime because T is erased. Without it, Gson would return
        // maps instead of cls.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /** Converts a list of objects into a list of another type with the same fields. */
    public static <T> List<T> convertObjListType(Object list, Class<T> cls) {
        // A round trip through JSON: fields are matched by name, and those missing from cls are
        // dropped.
        return convertStrListType(convertObjToStr(list), cls);
    }
}
