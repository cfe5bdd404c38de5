/*
 * Wraps one private SharedPreferences file that holds the user's session: login and profile-saved
 * flags, profile JSON, user and student ids, access token, call date, SUB_IDS, IS_GUJRATI and
 * notification data. Every setter writes through the one shared editor and commits at once. Every
 * getter reads back with a fixed default. remove() clears the session keys.
 */
package com.dalderix.student.sharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefrece {

    public  static final String AppPrefrece = "AppPrefrece";
    public  static final String ISLOGIN = "isLogin";
    public  static final String ISPROFILESAVE = "isprofilesave";
    public  static final String UserData = "UserData";
    public  static final String NotificationData = "noti_data";
    public  static final String IS_GUJRATI = "is_gujrati";
    public  static final String USER_ID = "user_id";
    public  static final String ACCESS_TOKEN = "access_token";
    public  static final String CALL_DATE = "call_date";
    public  static final String SUB_IDS = "sub_ids";
    public  static final String PROFILE_MULTIPLE = "profile_multiple";
    public  static final String MULTI_STUD_ID = "multi_stud_id";



    SharedPreferences sp;
    /**
     * Created once in the constructor and reused by every setter and by remove(); each change is
     * committed synchronously right after it is put.
     */
    SharedPreferences.Editor edt;


    public AppPrefrece(Context context) {
        // MODE_PRIVATE limits the file to this app; the file name is the AppPrefrece constant.
        sp=context.getSharedPreferences(AppPrefrece,Context.MODE_PRIVATE);
        edt=sp.edit();
    }

    /**
     * IS_GUJRATI and NotificationData are not removed, so they outlive this call, while every
     * other key falls back to its getter default.
     */
    public void remove()
    {
        edt.remove(ISLOGIN);
        edt.remove(UserData);
        edt.remove(USER_ID);
        edt.remove(ACCESS_TOKEN);
        edt.remove(ISPROFILESAVE);
        edt.remove(MULTI_STUD_ID);
        edt.remove(PROFILE_MULTIPLE);
        edt.remove(CALL_DATE);
        edt.remove(SUB_IDS);

        edt.commit();
    }


    public JSONObject getProfile() throws JSONException {
        // With no profile stored, the default "0" is parsed; it is not a JSON object, so a
        // JSONException reaches the caller.
        return new JSONObject(sp.getString(UserData, "0"));
    }


    public void setProfile(JSONObject object)
    {
        edt.putString(UserData,object.toString());
        edt.commit();
    }



    public void setUserId(String user_id)
    {
        edt.putString(USER_ID,user_id);
        edt.commit();
    }

    public String getUserId()
    {
       // Returns an empty string when no id is stored; the other string getters use the same
       // default.
       return sp.getString(USER_ID,"");
    }


    public void setMultipleProfile(String multiple)
    {
        edt.putString(PROFILE_MULTIPLE,multiple);
        edt.commit();
    }

    public String getMultipleProfile()
    {
        return sp.getString(PROFILE_MULTIPLE,"");
    }

    public void setMultiStudId(String stud_id)
    {
        edt.putString(MULTI_STUD_ID,stud_id);
        edt.commit();
    }

    public String getMultiStudId()
    {
        return sp.getString(MULTI_STUD_ID,"");
    }

    public Boolean getLogin()
    {
      // Returns true when ISLOGIN has never been written or has been cleared by remove().
      return  sp.getBoolean(ISLOGIN,true);
    }

    public void setLogin(Boolean login)
    {
        edt.putBoolean(ISLOGIN,login);
        edt.commit();
    }



    public Boolean getIsGujrati()
    {
        // Defaults to false, and remove() leaves this key in place.
        return  sp.getBoolean(IS_GUJRATI,false);
    }

    public void setIsGujrati(Boolean val)
    {
        edt.putBoolean(IS_GUJRATI,val);
        edt.commit();
    }


    public String getAccessToken()
    {
        return  sp.getString(ACCESS_TOKEN,"");
    }

    public void setAccessToken(String token)
    {
        edt.putString(ACCESS_TOKEN,token);
        edt.commit();
    }


    public Boolean getProfilesave()
    {
        // Returns false until setProfileSave(true) has been committed, and again after remove().
        return  sp.getBoolean(ISPROFILESAVE,false);
    }

    public void setProfileSave(Boolean login)
    {
        edt.putBoolean(ISPROFILESAVE,login);
        edt.commit();
    }


    public String getCallDate()
    {
        return  sp.getString(CALL_DATE,"");
    }

    public void setCallDate(String callDate)
    {
        edt.putString(CALL_DATE,callDate);
        edt.commit();
    }



    public String getSubIds()
    {
        return  sp.getString(SUB_IDS,"");
    }

    public void setSubIds(String ids)
    {
        edt.putString(SUB_IDS,ids);
        edt.commit();
    }

    public String getNotiData()
    {
        return  sp.getString(NotificationData,"");
    }

    public void setNotiData(String data)
    {
        edt.putString(NotificationData,data);
        edt.commit();
    }
}
