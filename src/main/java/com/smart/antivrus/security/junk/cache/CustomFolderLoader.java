package com.smart.antivrus.security.junk.cache;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.smart.antivrus.security.junk.bean.JunkGroupInfo;
import com.smart.antivrus.security.main.App;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CustomFolderLoader {

    public static ArrayList loadCustomFolders(Context ctx) {
        ArrayList result = new ArrayList();
        SharedPreferences pref = null;
        if (ctx instanceof Activity) {
            pref = ((App) ((Activity) ctx).getApplication()).getPreferences();
        } else if (ctx instanceof Service) {
            pref = ctx.getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
        }
        String customfolderjson = pref.getString("jsonCustomfolders", "[]");

        if (!customfolderjson.equals("[]")) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(customfolderjson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JunkGroupInfo folder = new JunkGroupInfo();
                    folder.desc = jsonArray.getJSONObject(i).optString("desc");
                    folder.path = jsonArray.getJSONObject(i).optString("path");
                    folder.isDir = jsonArray.getJSONObject(i).optBoolean("isDir");
                    folder.isAllFiletypes = jsonArray.getJSONObject(i).optBoolean("isAllFiletypes");
                    folder.isCustomtypes = jsonArray.getJSONObject(i).optBoolean("isCustomtypes");
                    folder.isFilesonly = jsonArray.getJSONObject(i).optBoolean("isFilesonly");
                    folder.isFilesAndSubs = jsonArray.getJSONObject(i).optBoolean("isFilesAndSubs");
                    folder.isFilesAndSubsAll = jsonArray.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    if (jsonArray.getJSONObject(i).opt("typeslist") != null) {
                        JSONArray jsonArrayTypes = (JSONArray) jsonArray.getJSONObject(i).get("typeslist");
                        ArrayList typeList = new ArrayList();
                        for (int j = 0; j < jsonArrayTypes.length(); j++) {
                            if (!TextUtils.isEmpty(jsonArrayTypes.optString(j))) {
                                typeList.add(jsonArrayTypes.optString(j));
                            }
                        }
                        folder.typesList = typeList;
                    }
                    result.add(folder);
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        return result;
    }
}
