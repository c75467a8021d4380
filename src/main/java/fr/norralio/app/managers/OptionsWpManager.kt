/*
 * Fetches the site options from the server and keeps them in memory. When the memory copy is
 * empty, getSettings falls back to JSON stored in shared preferences. pullSettings does not write
 * preferences; only saveSettings does, and saveSettings does not refresh the memory copy. Results
 * are reported through stateObservable. Independently, the selected first page index is stored in
 * preferences.
 */
package fr.norralio.app.managers

import android.content.Context

import com.google.gson.Gson

import fr.norralio.app.api.APIController
import fr.norralio.app.api.PathUtils
import fr.norralio.app.api.Result
import fr.norralio.app.api.ServiceVolley
import fr.norralio.app.proxy.gen.model.Options
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.library.utils.manager.AbstractManager
import fr.obderia.library.utils.storage.PreferenceHelper

class OptionsWpManager(context: Context) : AbstractManager(context) {
    private val TAG = "OptionsWpManager"
    private val PREFS_SETTINGS = "fr.norralio.app.managers.OptionsWpManager.PREFS_SETTINGS"
    private val HEADER_SELECTED = "fr.norralio.app.managers.OptionsWpManager.HEADER_SELECTED"

    val stateObservable = observableProperty(Result())
    private var currentState by stateObservable

    private val settingsService = ServiceVolley<Options>()
    private val settingsApiController = APIController(settingsService)

    /**
     * Memory copy, set by pullSettings or lazily by getSettings.
     */
    private var mApiSettings: Options? = null

    override fun init() {

    }

    override fun getNode(): Class<*> {
        return OptionsWpManager::class.java
    }

    /**
     * On success, stores the result in mApiSettings and sets Result(true, -1). A null body or an
     * error sets a failed Result.
     */
    fun pullSettings() {
        settingsApiController.get(context, Options::class.java, PathUtils.PATH_SETTINGS.replace("{wp_id}", NorraLioUtils.getWpId(context)), null, { result ->
            if (result != null) {
                mApiSettings = result
                currentState = Result(true,-1)
            } else {
                currentState = Result(false,-1)
            }
        },{err -> currentState = Result(false,err)})
    }

    fun saveFirstPage(index: Int) {
        val helperPrefs = PreferenceHelper(context)
        helperPrefs.putInt(HEADER_SELECTED, index)
    }

    /**
     * Returns 0 when no index has been saved.
     */
    fun getIndexFirstPage() :Int {
        val helperPrefs = PreferenceHelper(context)
        return helperPrefs.getInt(HEADER_SELECTED, 0)!!
    }

    fun getSettings(): Options? {

        val helperPrefs = PreferenceHelper(context)
        val gson = Gson()

        // Preferences are read only while the cache is empty. After that, later saveSettings calls
        // are not seen here.
        if (mApiSettings == null) {
            mApiSettings = gson.fromJson<Options>(helperPrefs.getString(PREFS_SETTINGS), Options::class.java)
        }

        return mApiSettings

    }

    fun saveSettings(apiSettings: Options?) {

        val helperPrefs = PreferenceHelper(context)

        val gson = Gson()
        // Gson writes a null argument as "null", which fromJson reads back as null.
        helperPrefs.putString(PREFS_SETTINGS, gson.toJson(apiSettings))
    }


}
