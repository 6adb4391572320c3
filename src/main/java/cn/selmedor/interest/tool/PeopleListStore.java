/*
 * Reads and writes JBBean entries through the application instance's SharedPreferences, so
 * MyApp123.onCreate must have run first. Each bean is serialised whole with Gson. getBean rebuilds
 * a bean from the JSON that setBean saved, and clearBeans drops them all. Writes use commit, which
 * blocks the calling thread until the file is written.
 */
package cn.selmedor.interest.tool;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selmedor.interest.app.MyApp123;
import cn.selmedor.interest.dhjksd.JBBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Stores one JBBean per phone as JSON in the private "SP_PEOPLE_LIST2" preferences file, keyed by
 * phone.
 */
public class PeopleListStore {

    public static void clearBeans() {
        SharedPreferences sharedPreferences = MyApp123.Companion.getInstance().getSharedPreferences("SP_PEOPLE_LIST2", Context.MODE_PRIVATE);
        // commit writes at once and removes every stored bean.
        sharedPreferences.edit().clear().commit();
    }

    public static JBBean getBean(String phone) {
        // When no entry exists for phone, this new empty JBBean is returned.
        JBBean people = new JBBean();
        SharedPreferences sharedPreferences = MyApp123.Companion.getInstance().getSharedPreferences("SP_PEOPLE_LIST2", Context.MODE_PRIVATE);
        // A phone with no stored entry yields the default "".
        String peopleJson = sharedPreferences.getString(phone, "");
        if (peopleJson != "") {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures JBBean as the target type. Malformed JSON
            // makes fromJson throw JsonSyntaxException, which reaches the caller.
            people = gson.fromJson(peopleJson, new TypeToken<JBBean>() {
            }.getType());
        }
        return people;
    }

    public static void setBean(JBBean people) {
        SharedPreferences sharedPreferences = MyApp123.Companion
                .getInstance()
                .getSharedPreferences("SP_PEOPLE_LIST2", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson leaves null fields out of the JSON by default, so they come back null when the bean
        // is read.
        String peopleJson = gson.toJson(people);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is people.getPhone(), so saving a bean replaces any earlier entry for the same
        // phone.
        editor.putString(people.getPhone(), peopleJson);
        // commit returns whether the write succeeded; that result is not used here.
        editor.commit();
    }
}
