/*
 * Builds a tree of Menu objects from a JSON document of training menus and guides. createMenuList
 * finds the menu whose name matches the requested one, or the document's main menu. It turns each
 * of that menu's items into either a Guide, looked up in the trainingGuides array, or a child Menu
 * built by calling itself again. The ancestor path passed down through that recursion stops
 * cycles. A superuser flag read from the activity's shared preferences decides whether unreleased
 * guides show their own content or the shared Coming Soon guide.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.SharedPreferences
import android.support.v7.app.AppCompatActivity
import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

/**
 * One node of the menu tree: a display name, its child menus in item order and the guides its
 * items link to.
 */
class Menu {
    var name = "";
    var submenu = ArrayList<Menu>()
    var guides = ArrayList<Guide>()

    /**
     * Returns null when the menu list is empty or no menu matches name; parents holds the
     * lowercased names of the menus above this one. On a parse error the exception is logged and
     * the menu built so far, possibly only partly filled, is returned.
     */
    fun createMenuList(name: String?, json: JSONObject, activity: AppCompatActivity, parents: List<String> = listOf()): Menu? {
        var newMenu: Menu? = null
        var matchName = name


         val sharedPref: SharedPreferences = activity.getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        val superuser = sharedPref.getBoolean("superuser", false)

        Log.d("superuser", "MenuList $superuser")

        try {
            val obj = json

            val trainingMenus = obj.get("trainingMenus") as JSONObject
            val menuList = trainingMenus.get("menuList") as JSONArray
            val mainMenuName = trainingMenus.get("mainMenuName") as String

            // A null name marks the top-level call, which starts from mainMenuName.
            if (matchName == null) {
                matchName = mainMenuName
            }

            val trainingGuides = obj.get("trainingGuides") as JSONArray

            var comingSoonJSON: JSONObject? = null

            // Only the first guide named exactly Coming Soon is used; if its trainingJson is
            // missing or not an object, comingSoonJSON stays null and unreleased guides keep their
            // own content.
            for (i in 0..(trainingGuides.length() - 1)) {
                val guide = trainingGuides.get(i) as JSONObject
                val guideName = guide.get("name") as String
                if (guideName == "Coming Soon") {
                    try {
                        comingSoonJSON = guide.get("trainingJson") as JSONObject
                    } catch (e: Exception) {
                        Log.d("e", e.localizedMessage.toString())
                    }
                    break
                }
            }

            if (menuList.length() - 1 < 0) {
                return null
            }
            (0..(menuList.length() - 1)).forEach { i ->
                val menu = menuList.get(i) as JSONObject
                val menuName = menu.get("menuName") as String

                // Names match ignoring case; if several menus match, each match replaces newMenu,
                // so the last one wins.
                if(menuName.toLowerCase() == matchName!!.toLowerCase()) {
                    newMenu = Menu()
                    newMenu!!.name = menuName
                    Log.d("matchNameMenuName", "match, $menuName")

                    val menuItems = menu.get("menuItems") as JSONArray
                    // Example: a top-level call for Main passes [main] to a submenu Audio, which
                    // passes [main, audio] further down.
                    val menuPath = parents + menuName.toLowerCase()

                    (0..(menuItems.length() - 1)).forEach{ j ->
                        val item = menuItems.get(j) as JSONObject
                        val guideSubmenuName = item.get("guideSubmenuName") as String
                        val title = item.get("menuItemTitle") as String

                        val toSubmenu = item.get("toSubmenu") as String
                        val toGuide = item.get("toGuide") as String

                        // Both flags are strings accepted only as true or True; an item with both
                        // set is treated as a guide.
                        if(toGuide == "true" || toGuide == "True") {
                            var trainingJSON: JSONObject? = null
                            var comingSoon = false

                            (0..(trainingGuides.length() - 1)).forEach { k ->
                                val guide = trainingGuides.get(k) as JSONObject
                                val guideName = guide.get("name") as String

                                // Guide names must match exactly, case included; every guide with
                                // that name adds its own Guide entry, and a name with no match
                                // adds nothing.
                                if(guideName == guideSubmenuName) {
                                    try {
                                        trainingJSON = guide.get("trainingJson") as JSONObject
                                    } catch(e: Exception) {
                                        Log.d("e", e.localizedMessage.toString())
                                    }

                                    if (trainingJSON != null) {
                                        val comingSoonStr = trainingJSON!!.get("comingSoon") as String
                                        if (comingSoonStr == "True" || comingSoonStr == "true") {
                                            comingSoon = true
                                            // Non-superusers see the shared "Coming Soon" guide instead
                                            if(comingSoonJSON != null && superuser == false) {
                                                trainingJSON = comingSoonJSON
                                            }
                                        }

                                        val newGuide = Guide()
                                        newGuide.title = title
                                        // After the Coming Soon swap, time, thumbnail and video
                                        // come from the shared guide, while title and guideName
                                        // stay those of the menu item.
                                        newGuide.time = trainingJSON!!.get("guideTime") as String
                                        newGuide.guideName = guideSubmenuName
                                        newGuide.comingSoon = comingSoon
                                        newGuide.trainingJSON = trainingJSON
                                        newGuide.thumbnailUrl = trainingJSON!!.get("thumbUrl") as String
                                        newGuide.videoUrl = trainingJSON!!.get("videoUrl") as String
                                        newMenu!!.guides.add(newGuide)
                                    }
                                }

                            }
                        } else if(toSubmenu == "true" || toSubmenu == "True") {
                            // Links back to the main menu or to a menu above this one are
                            // skipped, so submenus linking to each other don't recurse without end.
                            if(guideSubmenuName != mainMenuName && guideSubmenuName.toLowerCase() !in menuPath) {
                                // The main-menu check above is case-sensitive, while the ancestor
                                // check compares lowercased names.
                                val newSubmenu = createMenuList(guideSubmenuName, json, activity, menuPath)
                                // A null result, from a missing target menu or a failed parse,
                                // leaves the item out.
                                if(newSubmenu != null) {
                                    newMenu!!.submenu.add(newSubmenu)
                                }
                            }
                        }
                    }

                }
                // This return exits createMenuList itself from inside the inline forEach after the
                // last menu, giving the same result as the return below.
                if (i == menuList.length() - 1) {
                    return newMenu
                }
            }

            return newMenu
        } catch (e: Exception) {
            Log.d("JSON Error", "Could not parse JSON " + e.localizedMessage)
        }
        return newMenu
    }

}
