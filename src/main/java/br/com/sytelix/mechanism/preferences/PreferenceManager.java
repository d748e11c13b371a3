package br.com.sytelix.mechanism.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sytelix.AppApplication;
import br.com.sytelix.metroconecta.R;

import com.google.gson.Gson;

import java.util.Date;

/**
 * Single shared instance over one private SharedPreferences file named by preference_file_key;
 * each call reopens it through AppApplication's context.
 */
public class PreferenceManager {

    private final String mPreferenceFileName;
    private static PreferenceManager mPreferenceManager;

    private PreferenceManager(){
        this.mPreferenceFileName = AppApplication.getContext().getString(R.string.preference_file_key);
    }

    /**
     * Created on first call; the file name is read from resources only then.
     */
    public static PreferenceManager getInstance(){
        if(mPreferenceManager == null){
            mPreferenceManager = new PreferenceManager();
        }
        return mPreferenceManager;
    }

    public void removeAll(){
        Context mContext = AppApplication.getContext();
        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        // commit writes synchronously, so the data is on disk before the method returns.
        editor.commit();
    }

    public void saveDate(String aKey, Date aDate){
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null date is stored as 0, the same value a missing key reads back as.
        editor.putLong(aKey, aDate != null ? aDate.getTime() : 0L);
        editor.commit();
    }

    /**
     * Retorna uma instância de Date a partir das preferências da aplicação
     * @param aKey Chave da data a ser recuperada.
     * @return Instância de Date
     */
    public Date getDate(String aKey) {
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        // A missing key and a saved null both come back as new Date(0), never null.
        long dtMili = sharedPref.getLong(aKey, 0L);

        return new Date(dtMili);
    }

    public void saveString(String aKey, String aValue){
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(aKey, aValue);
        editor.commit();
    }

    /**
     * Retorna uma instância de String a partir das preferências da aplicação
     * @param aKey Chave da String a ser recuperada.
     * @return Instância de String
     */
    public String getString(String aKey) {
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        // Null when the key is absent.
        String result = sharedPref.getString(aKey, null);

        return result;
    }

    public void saveFlag(String aKey, boolean aFlag){
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(aKey, aFlag);
        editor.commit();
    }

    /**
     * Retorna um valor booleano a partir das preferências da aplicação
     * @param aKey Chave do valor a ser recuperado.
     * @return Valor booleano
     */
    public boolean getFlag(String aKey, boolean aDefault) {
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        boolean result = sharedPref.getBoolean(aKey, aDefault);

        return result;
    }

    public void saveObject(String aKey, Object aObject){
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson json = new Gson();
        // A null object is stored as the JSON text "null" and reads back as null.
        String jsObj = json.toJson(aObject);
        editor.putString(aKey, jsObj);
        editor.commit();
    }

    /**
     * Retorna um objeto desserializado do JSON salvo nas preferências da aplicação
     * @param aKey Chave do objeto a ser recuperado.
     * @return Instância do objeto
     */
    public Object getObject(String aKey, Class<?> aClass) throws Exception {
        Context mContext = AppApplication.getContext();

        SharedPreferences sharedPref =
                mContext.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        String result = sharedPref.getString(aKey, null);
        Gson json = new Gson();
        // Null when the key is absent; the caller casts the result to aClass.
        return json.fromJson(result, aClass);
    }
}
