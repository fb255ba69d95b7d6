/*
 * Supplies the app's training content as an org.json JSONObject: captions for two home buttons, a
 * tree of menus, and a list of scripted training guides. The class keeps one built-in copy of that
 * content as a JSON string assembled by hand. Its only method first tries a file named
 * trainingJson.txt in the app's internal files directory. It falls back to the built-in string
 * when that file is missing, unreadable or not valid JSON. Nothing is cached, so each call reads
 * and parses again and returns a fresh object, and the only requirement on the caller is an
 * activity to reach the application context.
 */
package com.calvalor.www.advancedproducer

import android.support.v7.app.AppCompatActivity
import android.util.Log
import org.json.JSONObject
import java.io.File

/**
 * Holds no state besides one constant string, so a caller can create an instance wherever it needs
 * the content. Inside the data, menus and guides are linked only by matching text. A menu item
 * whose toSubmenu is "true" names another menuList entry through guideSubmenuName, and an item
 * whose toGuide is "true" names a trainingGuides entry the same way. For example, the item titled
 * Client Motivation Interview points at the guide named Client Motivation Interview Script, so a
 * lookup must match on guideSubmenuName, not menuItemTitle. Renaming a menu or guide therefore
 * means changing every string that refers to it.
 */
class trainingJson {
    /**
     * Built by joining literal pieces, with "\"" placed around each key and value and no escaping.
     * A new value that contains a double quote or a backslash must be escaped by hand, or the
     * whole string fails to parse. Booleans and numbers are stored as quoted strings such as
     * "true" and "30", so getString reads them as text. Each guide's script maps step keys such as
     * BP_0 to a dialog list and a buttons list. Each button's actionName is the key of the next
     * step, and an empty buttons list ends that branch. actionOrder lists every step key in order,
     * which a JSONObject's own keys do not promise.
     */
    val jsonStr: String =
            "\n" +
            "        { " +
            "\"" + "homeTrainingButtonText" + "\"" + ": {" +
                "\"" + "strings" + "\"" + ": [{" +
                "\"" + "text" + "\"" + ": " + "\"" + "Access Bite-Sized " + "\"" + "," +
                "\"" + "fontSize" + "\"" + ": " + "\"" + "30" + "\"" + "," +
                "\"" + "bold" + "\"" + ": " + "\"" + "false" + "\"" + "}, {" +
                "\"" + "text" + "\"" + ": " + "\"" + "Strategies for " + "\"" + "," +
                "\"" + "fontSize" + "\"" + ": " + "\"" + "30" + "\"" + "," +
                "\"" + "bold" + "\"" + ": " + "\"" + "false" + "\"" + "}, {" +
                "\"" + "text" + "\"" + ": " + "\"" + "Savvy Realtors®" + "\"" + "," +
                "\"" + "fontSize" + "\"" + ": " + "\"" + "30" + "\"" + "," +
                "\"" + "bold" + "\"" + ": " + "\"" + "false" + "\"" + "}]}," +
           "\"" + "homeAdvanceButtonText" + "\"" + ": {" +
                "\"" + "strings" + "\"" + ": [{" +
                "\"" + "text" + "\"" + ": " + "\"" + "Apply for a " + "\"" + "," +
                "\"" + "fontSize" + "\"" + ": " + "\"" + "30" + "\"" + "," +
                "\"" + "bold" + "\"" + ": " + "\"" + "false" + "\"" + "}, {" +
                "\"" + "text" + "\"" + ": " + "\"" + " Commission Advance" + "\"" + "," +
                "\"" + "fontSize" + "\"" + ": " + "\"" + "30" + "\"" + "," +
                "\"" + "bold" + "\"" + ": " + "\"" + "false" + "\"" + "}]}," +
            "\"" + "trainingMenus" + "\"" + ": {" +
                "\"" + "mainMenuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                "\"" + "menuList" + "\"" + ": [{" +
                    "\"" + "menuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                    "\"" + "menuItems" + "\"" + ": [{" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Working with Buyers" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Working with Buyers" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Working with Sellers" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Working with Sellers" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Generating Leads" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Generating Leads" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Managing Your Database" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Managing Your Database" + "\"" + "}]," +
                    "\"" + "menuItemOrder" + "\"" + ": [" +
                        "\"" + "Working with Buyers" + "\"" + "," +
                        "\"" + "Working with Sellers" + "\"" + "," +
                        "\"" + "Generating Leads" + "\"" + "," +
                        "\"" + "Managing Your Database" + "\"" + "]}, {" +
                    "\"" + "menuName" + "\"" + ": " + "\"" + "Working with Buyers" + "\"" + "," +
                    "\"" + "menuItems" + "\"" + ": [{" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Nail Your 1st Call with a Buyer" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Nail Your 1st Call with a Buyer" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Buyer Program Presentation" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Buyer Program Presentation" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Get Access to Homes Not on the Market" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Get Access to Homes Not on the Market" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "}]," +
                    "\"" + "menuItemOrder" + "\"" + ": [" +
                        "\"" + "Nail Your 1st Call with a Buyer" + "\"" + "," +
                        "\"" + "Buyer Program Presentation" + "\"" + "," +
                        "\"" + "Get Access to Homes Not on the Market" + "\"" + "," +
                        "\"" + "Main Menu" + "\"" + "]}, {" +
                    "\"" + "menuName" + "\"" + ": " + "\"" + "Working with Sellers" + "\"" + "," +
                "\"" + "menuItems" + "\"" + ": [{" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Get 2 More Listings by Next Week with this Simple Postcard" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Get 2 More Listings by Next Week with this Simple Postcard" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Reduce Your Commission by 1% but Make $45,000 More!" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Reduce Your Commission by 1% but Make $45,000 More!" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "}]," +
                    "\"" + "menuItemOrder" + "\"" + ": [" +
                        "\"" + "Get 2 More Listings by Next Week with this Simple Postcard" + "\"" + "," +
                        "\"" + "Reduce Your Commission by 1% but Make $45,000 More!" + "\"" + "," +
                        "\"" + "Main Menu" + "\"" + "]}, {" +
                    "\"" + "menuName" + "\"" + ": " + "\"" + "Generating Leads" + "\"" + "," +
                    "\"" + "menuItems" + "\"" + ": [{" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Generate More Leads from People You Know" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Generate More Leads from People You Know" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "}]," +
                    "\"" + "menuItemOrder" + "\"" + ": [" +
                        "\"" + "Generate More Leads from People You Know" + "\"" + "," +
                        "\"" + "Main Menu" + "\"" + "]}, {" +
                    "\"" + "menuName" + "\"" + ": " + "\"" + "Managing Your Database" + "\"" + "," +
                    "\"" + "menuItems" + "\"" + ": [{" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Client Motivation Interview" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Client Motivation Interview Script" + "\"" + "}, {" +
                        "\"" + "menuItemTitle" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "," +
                        "\"" + "toGuide" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "toSubmenu" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                        "\"" + "guideSubmenuName" + "\"" + ": " + "\"" + "Main Menu" + "\"" + "}]," +
                        "\"" + "menuItemOrder" + "\"" + ": [" +
                        "\"" + "Client Motivation Interview" + "\"" + "," +
                        "\"" + "Main Menu" + "\"" + "]}]}," +
            "\"" + "trainingGuides" + "\"" + ": [{" +
                "\"" + "name" + "\"" + ": " + "\"" + "Buyer Program Presentation" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Buyer Program Presentation" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": []," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Buyer Program Presentation" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "BP_0" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "I’m excited to get you into our Buyer Program, but before we get going, tell me a little bit about how your home search has been going so far?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "(Listen closely to the buyer. They will tell you how to sell them based on any negative info they give you.  Once they are done talking, explain how the buyer program will solve their issues using the VIP Buyer vs. Casual Buyer explanation)" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_1" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "They've had negative experiences so far" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_2" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "They haven't had a negative experience yet" + "\"" + "}]}," +
            "\"" + "BP_1" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Well then, you are in the right place.  Our Buyer Program will definitely help with ______ (issue they mentioned when you asked how their home search was going). Let’s get started by going over our system for finding you great homes.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_3" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "If listing inventory is high" + "\"" + "}, {" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_12" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "If listing inventory is low" + "\"" + "}]}," +
           "\"" + "BP_2" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Well then, you are in the right place.  Our Buyer Program will definitely give you a huge advantage over the rest of the buyers out there.  At the end of the day, you will be set up in our system to receive first – and sometimes exclusive – access to our listings. Let’s get started by going over our system for finding you great homes.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_3" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "If listing inventory is high" + "\"" + "}, {" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_12" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "If listing inventory is low" + "\"" + "}]}," +
            "\"" + "BP_3" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "I have a “6 Step VIP Buyer System” that will help us find your new home without _________ (restate issue)." + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "That sounds great." + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 1: I will conduct a “Home Criteria Interview” to really get on the same page with you on what you are looking for in a new home.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_4" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue to Step 2" + "\"" + "}]}," +
           "\"" + "BP_4" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 2: We will conduct our first MLS search to see what is currently on the market that may match your criteria.  You will get to see absolutely every home on the market, no matter who it is listed with. " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_5" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue to Step 3" + "\"" + "}]}," +
            "\"" + "BP_5" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 3: Next, we will get you set up on the MLS auto-email.  This will guarantee that you will get the first crack at any new listings put on the market, by any agent, from any office, immediately.  You will also see any homes that fall out of escrow and are re-listed the instant they become available." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_6" + "\"" + "," +
                    "\"" + "title" + "\"" + ": " + "\"" + "Continue to Step 4" + "\"" + "}]}," +
           "\"" + "BP_6" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 4: I will put you on our email alert system for our “Unlisted Homes Program.”  You will receive instant access to these homes before they even hit the MLS.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_7" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue to Step 5" + "\"" + "}]}," +
            "\"" + "BP_7" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 5: The “Buyer Hunt Group” is one of our most aggressive programs that we will set you up on.  If we don’t have any luck with steps 1 – 5, we will start the hunt!" + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Based on your home search criteria, we will use our contacts at the county records office to get a list of every homeowner who owns a home like the one you are looking for.  We will then send them mailers letting them know that we have a buyer who is looking to buy a home just like theirs and see if they have ever considered selling. If they are, you get the first crack at it.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_8" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue to Step 6" + "\"" + "}]}," +
           "\"" + "BP_8" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Step 6: You will also be able to take advantage of our Buyer Referral Network.  I ask our other VIPs to be on the lookout for other people thinking about selling their homes.  If they find someone that wants to sell, they refer them to us.  And there is a good chance that home may be perfect for you! So, are you excited about looking at homes before they are on the MLS? " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_9" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Yes, that sounds great!" + "\"" + "}]}," +
           "\"" + "BP_9" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Fantastic. My job is to make sure you have a great home-buying experience.  So I want to make sure you don’t waste a lot of your own time when you are looking at homes.  " + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "First, we will start with a process of elimination – not selection.  We want to begin by eliminating areas, then neighborhoods, then home styles.  When you determine an area that you want to eliminate, let me know and I will update your home search criteria.  You may want to prioritize schools, then shopping, the lifestyle you want to live, etc.  The last thing you will worry about will be the interior design of the home.  " + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_10" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_10" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "When I send you homes, go ahead and drive past them.  If they meet all of your other criteria, give me a call and we can set up a showing with the homeowners.  Keep in mind, some of the homes require 24-hour notice, so the more heads up you can give me, the better chance we have of getting you in the home. " + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "That sounds great!" + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, let’s find out what you are really looking for." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_11" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_11" + "\"" + ": {" +
                        "\"" + "dialog" + "\"" + ": [{" +
                            "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Go through the attached Home Search Criteria Interview with your client" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_12" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_12" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great, now that we are on the same page on what you are looking for, let me compare and contrast how I work and how that will benefit you.  Then we’ll get into the actual home search." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_13" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_13" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "The average real estate agent spends 75% of their time looking for new clients.  I - on the other hand – will spend the vast majority of my time looking for homes for you.  That is the value that I will bring to you. Why would you hire someone who is always just looking for their next client and not really doing anything to help you actually find your home?" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_14" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_14" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "From the time we get our licenses, agents are taught to prospect, prospect, prospect. But the problem is, prospecting will not leave any time for the agent to actually do their job.  That is why a lot of people will say their agent really only helped them write a contract and did not have anything to do with finding the home." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_15" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_15" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "So, to combat that industry standard, we turned this business into a referral-only company.\u00a0 We don’t take on a lot of new (unknown to us) clients.\u00a0 So we rely heavily on our current client referrals.\u00a0 That allows us to concentrate on our job, finding you a great home.\u00a0 Does that make sense?" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_16" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Yes, that makes sense" + "\"" + "}, {" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_17" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "No, I don't completely understand" + "\"" + "}]}," +
            "\"" + "BP_16" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "When you join our VIP Buyer Program, you will also be a part of our VIP Referral Network and have access to the referrals it provides us.  You may know the person who owns a home that is perfect for you, or more than likely, someone else in our VIP referral network may know that person.  So let me ask, who do you know that is thinking about buying or selling?" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_18" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "I don't know anyone right now." + "\"" + "}]}," +
           "\"" + "BP_17" + "\"" + ": {" +
                "\"" + "dialog" + "\"" + ": [{" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Now that you are about to be a part of our VIP Buyer Program, you will also be a part of our VIP Referral Network and have access to the referrals it provides us.\u00a0 You may know the person who owns a home that is perfect for you. But - more than likely - someone else in our VIP Referral Network may know that person.\u00a0 So let me ask, who do you know that is thinking about buying or selling?" + "\"" + "}]," +
                "\"" + "buttons" + "\"" + ": [{" +
                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_18" + "\"" + "," +
                    "\"" + "title" + "\"" + ": " + "\"" + "I don't know anyone right now" + "\"" + "}]}," +
           "\"" + "BP_18" + "\"" + ": {" +
                "\"" + "dialog" + "\"" + ": [{" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "No problem, but remember to turn on your Reticular Activator!\u00a0 You have one, right?" + "\"" + "}, {" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "What is that?" + "\"" + "}, {" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Remember the last time you started to think about buying a car? As soon as you started the research, you noticed every car on the street.\u00a0 The make, model, color, how it looks in the parking lot, etc. That is your reticular activator at work!" + "\"" + "}]," +
                "\"" + "buttons" + "\"" + ": [{" +
                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_19" + "\"" + "," +
                    "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_19" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "So now that you are getting really involved in buying a home, your reticular activator is about to turn on.\u00a0 You are going to notice your coworkers, family, and friends talking about buying or selling homes.\u00a0 When you do, make sure to get involved and see if you can pick up the inside scoop on listings." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_20" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_20" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "If you hear of anyone thinking about selling or buying, make sure to get their information and pass it along.\u00a0 Especially if they have not listed it.\u00a0 If we can talk with them before they put it on the market, we can list it for them and make sure you -- then the rest of our referral network -- get the first crack at the home." + "\"" + "}]," +
                "\"" + "buttons" + "\"" + ": [{" +
                    "\"" + "actionName" + "\"" + ": " + "\"" + "BP_21" + "\"" + "," +
                    "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_21" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "On more than one occasion, our buyers have actually introduced us to the seller of their future home!\u00a0 So, the more referrals you send over, the better chance we have of getting you a killer deal!\u00a0 Sound good?" + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "How much does this program cost?" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_22" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_22" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "This program is 100% completely free to you. All we ask is that you give us 6 months to find you your dream home.  Our commission gets paid by the other brokerage, FSBO seller, or new home builder." + "\"" + "}, {" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "I totally get it. When can we get started?" + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_23" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_23" + "\"" + ": {" +
                    "\"" + "dialog" + "\"" + ": [{" +
                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                        "\"" + "personStatement" + "\"" + ": " + "\"" + "If you see an FSBO, just pass along their contact info and we will reach out to them for you and take care of all the negotiations.  If you decide you want to look at new home developments, just let us know beforehand and we will go with you. The agents in the new homes sales offices only represent the builder. So when we represent you, we can help negotiate upgrades, appliances, etc.  Then, lastly, I am more than happy to look up information on any properties for you. But if you do decide to call a phone number on a for sale sign, just let the other agent know you have a signed buyer brokerage agreement with us and they won’t hound you or give you the sales spiel." + "\"" + "}]," +
                    "\"" + "buttons" + "\"" + ": [{" +
                        "\"" + "actionName" + "\"" + ": " + "\"" + "BP_24" + "\"" + "," +
                        "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
           "\"" + "BP_24" + "\"" + ": {" +
                "\"" + "dialog" + "\"" + ": [{" +
                    "\"" + "personName" + "\"" + ": " + "\"" + "You:" + "\"" + "," +
                    "\"" + "personStatement" + "\"" + ": " + "\"" + "As soon as you approve our Standard Enrollment Forms, let’s bring up the MLS and get going!" + "\"" + "}]," +
                "\"" + "buttons" + "\"" + ": []}}, " +
                "\"" + "actionOrder" + "\"" + ": [" + "\"" + "BP_0" + "\"" + ", " +
                "\"" + "BP_1" + "\"" + ", " + "\"" + "BP_2" + "\"" + ", " + "\"" + "BP_3" + "\"" + ", " + "\"" + "BP_4" + "\"" +
                ", " + "\"" + "BP_5" + "\"" + ", " + "\"" + "BP_6" + "\"" + ", " + "\"" + "BP_7" + "\"" + ", " + "\"" + "BP_8" +
                "\"" + ", " + "\"" + "BP_9" + "\"" + ", " + "\"" + "BP_10" + "\"" + ", " + "\"" + "BP_11" + "\"" + ", " +
                "\"" + "BP_12" + "\"" + ", " + "\"" + "BP_13" + "\"" + ", " + "\"" + "BP_14" + "\"" + ", " + "\"" + "BP_15" +
                "\"" + ", " + "\"" + "BP_16" + "\"" + ", " + "\"" + "BP_17" + "\"" + ", " + "\"" + "BP_18" + "\"" + ", " +
                "\"" + "BP_19" + "\"" + ", " + "\"" + "BP_20" + "\"" + ", " + "\"" + "BP_21" + "\"" + ", " + "\"" + "BP_22" +
                "\"" + ", " + "\"" + "BP_23" + "\"" + ", " + "\"" + "BP_24" + "\"" + "]}}}, {" +
            "\"" + "name" + "\"" + ": " + "\"" + "Get Access to Homes Not on the Market" + "\"" + "," +
            "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Get Access to Homes Not on the Market" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "Our Buyer Hunt Program is the perfect fix for when listing inventory is low.\u00a0 Using your contacts at the county records office, get a list of everyone who owns a home similar to the ones your client is looking for.\u00a0 Once you have an updated list of addresses, send out postcards asking if the homeowners have thought about selling. Be sure to let them know that you have a client who is interested in purchasing a home like theirs.\u00a0 This will ensure you access to homes that may not be on the market yet. Bonus: In some cases, the sellers are even willing to sell at a discount, so they don’t have to go through the hassle of putting their home on the MLS and have dozens of buyers trampling through their home." + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": []," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Get Access to Homes Not on the Market" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "BHP_0" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Hi, my name is _____ (Name) from _____ (Brokerage) and I am totally calling you out of the blue. We have a client that is looking to purchase a home just like yours on _____ (Street). I was wondering if you have ever considered selling. " + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_1" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes, I’ve actually been thinking about selling." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_2" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I’m not interested in selling. " + "\"" + "}]}," +
                            "\"" + "BHP_1" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great!  Would you mind if I brought my home buyers past your home tomorrow at _____ or the day after at _____?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                            "\"" + "BHP_2" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Do you know if any of your neighbors are thinking about selling?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_5" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes, one of my neighbors is thinking about selling." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_3" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_3" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am not sure." + "\"" + "}]}," +
                            "\"" + "BHP_3" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "If you see any, then you can always give us a call back and maybe we can get our current buyer into that home before it becomes an eyesore for you guys." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "Homeowner" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Before I let you go, would you be interested in our E-Property Watch System? It sends you an email every time someone on your street goes into foreclosure." + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_4" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes, I would be interested." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "BHP_6" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I am not interested." + "\"" + "}]}," +
                            "\"" + "BHP_4" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great, I will send you an invitation email.  All you have to do is log in and you can start to search for foreclosures in your area.  Can I get your email address to send the invitation and get you started?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                            "\"" + "BHP_5" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "That is great! Do you know what the address is, or a way that I can get in contact with them?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                            "\"" + "BHP_6" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "I appreciate your time.  Have a great rest of your day." + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "BHP_0" + "\"" + ", " +
                        "\"" + "BHP_1" + "\"" + ", " + "\"" + "BHP_2" + "\"" + ", " + "\"" + "BHP_3" + "\"" + ", " +
                        "\"" + "BHP_4" + "\"" + ", " + "\"" + "BHP_5" + "\"" + ", " + "\"" + "BHP_6" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Nail Your 1st Call with a Buyer" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Nail Your 1st Call with a Buyer " + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": [{" +
                        "\"" + "docName" + "\"" + ": " + "\"" + "Initial Buyer Call Sheet" + "\"" + "," +
                        "\"" + "docUrl" + "\"" + ": " + "\"" + "https://www.realty-guides.example/wp-content/uploads/2017/12/Initial-Buyer-Call-Sheet.pdf" + "\"" + "," +
                        "\"" + "docThumb" + "\"" + ": " + "\"" + "\"" + "}]," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Nail Your 1st Call with a Buyer" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "IBC_0" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Hi, this is ____ (Your Name), from ____ (Brokerage). I am calling you back about _____ (Address).  This is a great house; give me a call and I can get you all the details. I also have a Buyer Program that can get you into homes like this on before they hit the market! My program can save you even more money! Give me a call or shoot me a text." + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_1" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Continue to call" + "\"" + "}]}," +
                                "\"" + "IBC_1" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Hi, I have some questions on _______ (Address)?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure, I would love to get that information to you. Can I get your name?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure, it’s John." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great John, what’s your phone number in case we get disconnected?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure, it’s (xxx) xxx-xxxx." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Thanks, let me look this home up for you. " + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_15" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Home is Active" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_2" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Home is Pending" + "\"" + "}]}," +
                                "\"" + "IBC_2" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "This is a great home! ___ bed, ___ bath, for ___ price.  The seller just accepted an offer, but the good news is I may have a listing like this one hitting the market in the next few weeks.  Would you be interested in that home?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_13" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_9" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I was just curious about this home" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_3" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I just started looking" + "\"" + "}]}," +
                                "\"" + "IBC_3" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Exciting! What kind of time frame are you looking to purchase? " + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_4" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "0-6 Months" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_8" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "6 Months" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with another agent already" + "\"" + "}]}," +
                                "\"" + "IBC_4" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Perfect.  If you are looking to purchase a home in the next 6 months, we should get a plan of attack together for you.  " + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Would it be ok if we sent you homes before they hit the market?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Yes." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. Are you available today at ____ or tomorrow at ____ to come into my office to get signed up for the program?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_22" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Sure" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_5" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No thanks, I am not ready yet" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_5" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, no problem.  Is this the type of home you will be looking for when the time is right?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_6" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_7" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No" + "\"" + "}]}," +
                                "\"" + "IBC_6" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, so when any homes hit the market that meet this criteria we will send them your way.  What is your email address?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "buyer@mail.example" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, I will follow up _____ (future date).  If you need anything, or if you know anyone we can help buy or sell, let me know." + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_7" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Ask questions from attached Initial Buyer Sheet" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_8" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "When the time comes to purchase that home, I would love to be your real estate agent.  Do you mind if I touch base every now and then to keep you updated on the market?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great.  I will send you my contact information.  What is your email?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_9" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, so do you live in the area?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_10" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_10" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great.  Are you thinking about selling your home?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_11" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_12" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_11" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Go over attached Pre-Listing Sheet" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_8" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}," +
                                "\"" + "IBC_12" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, would you like to know what this home actually sells for down the road?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. I will set you up for our “Neighborhood Watch Program.”  It will let you know the value of your home, what homes in your area are going into foreclosure, and even give you a heads up if someone puts a lien against your home.  Can I get your email address to get you registered?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_13" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "To make that happen, we will get you signed up for our “Buyer Program.”  That will give you the first look at the home.  With this same Buyer Program, I was able to get one of my clients into a home before it hit the market and save them over $10,000 on the price.  What is the best time for you to come in today at ___ or tomorrow at ___?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_27" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "What is the Buyer Program?" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_3" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I actually just started looking." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_9" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "No, I was just curious about the home." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_14" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Can you just send me the homes?" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_26" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am really busy right now. I will have to get back to you." + "\"" + "}]}," +
                                "\"" + "IBC_14" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "I would love to however, I need to be fair to our current “Buyer Program” clients.  We committed to them to send them these houses before they hit the market.  I would love to do that for you as well.  Can you come in today at ____ or tomorrow at ____ to discuss this more?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_22" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Yes, appointment set!" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_26" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am really busy right now. I will have to get back to you." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already." + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_27" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "What is the Buyer Program?" + "\"" + "}]}," +
                                "\"" + "IBC_15" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "This home has ___ bed, ___ bath, ___ garage, ___ square feet, and is ___ dollars.  Would you be interested in seeing this home?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_16" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_3" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I actually just started looking" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_9" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I was just curious about this house" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_16" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great! What time works best for you to come into the office? Today at ___ or tomorrow at ___?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_17" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Tomorrow at 10 am sounds great" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_18" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "I would rather just meet at the home" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_3" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I actually just started looking" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_17" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "I am excited to meet you ______ (day) at ____ (time).  I will send you an email with all of my contact information.  What is your email? I am excited to meet you ______ (day) at ____ (time).  I will send you an email with all of my contact information.  What is your email?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_18" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Before I set the showing appointment, let me ask you a couple of questions.  (Stop to go through attached Initial Buyer Sheet.)" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Are you available today at ____?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Yes." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great, I will see you then.  I will also have our preferred lender reach out to you to get your financing in order before we meet.  Is this the best number for them to reach you on?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_22" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_19" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I am pre-approved already" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_19" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. Who are you pre-approved with?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "I am pre-approved with _______." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Our lender routinely has better rates than _____ (lender), and we don’t have issues with them not closing on time.  If we told our lender that you are shopping rates and the only way you would do business with them is if they could give us a guaranteed closing date along with savings on the loan, would it be ok for them to reach out to you?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_22" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Well, sure" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_20" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No thanks" + "\"" + "}]}," +
                                "\"" + "IBC_20" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. Can you send over the pre-approval that the sellers require? When I receive it, I will schedule you a showing." + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_21" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Are you committed to them yet? There is a tremendous difference between what some agents do and how much they charge to get the job done.  Would you like to come in and meet with me so I can show you how to get access to homes before they are on the MLS?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_22" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_25" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I am committed to my agent already" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_14" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Can't you just send me the homes anyway?" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_26" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "I am really busy right now. I will have to get back to you" + "\"" + "}]}," +
                                "\"" + "IBC_22" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great, I will see you then.  I will also have our preferred lender reach out to you to get your financing in order before we meet. Is this the best number to reach you on?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_24" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Yes" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_19" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I am already pre-approved" + "\"" + "}, {" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_23" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "No, I don't want to be pre-approved" + "\"" + "}]}," +
                                "\"" + "IBC_23" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "I would love to show you the home, but the sellers require a pre-approval letter when we set the showing. If you have a second, we can get our lender on the phone and get you pre-approved." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "That makes sense. My number is (xxx) xxx-xxxx" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great.  I will have our lender reach out to you.  When I receive the pre-approval letter, I will set up a showing for you." + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_24" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. I will see you at _____ (time) at _____ (date) at _____ (address)." + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_25" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Okay, well I would love to become your number two real estate agent.  Is it okay if I check in from time to time to see how you are doing?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. What is the best email and/or phone number to reach out at?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Once they answer yes, it’s important you put them in a long term follow up campaign.\u00a0 Send them a letter/note/postcard/email/call once every 6 months so you stay top of mind.)" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "IBC_26" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "I understand that.  That is what is great about this program. It is perfect for busy people like yourself.  All you have to do is check your inbox for perfectly matched homes. You can drive past them on your own time and let me know which ones you want to go inside.  We can do this around your schedule.  Would it be alright with you if I emailed you those types of homes?" + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "Customer" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Sure." + "\"" + "}, {" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "Great. Are you available today at _____ or tomorrow at _____ to come by my office to get signed up?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_24" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Sure" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "IBC_21" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I am working with an agent already" + "\"" + "}]}," +
                                "\"" + "IBC_27" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "See “Buyer Program Presentation” Training Guide " + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": []}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "IBC_0" + "\"" + ", " + "\"" + "IBC_1" + "\"" + ", " +
                        "\"" + "IBC_2" + "\"" + ", " + "\"" + "IBC_3" + "\"" + ", " + "\"" + "IBC_4" + "\"" + ", " +
                        "\"" + "IBC_5" + "\"" + ", " + "\"" + "IBC_6" + "\"" + ", " + "\"" + "IBC_7" + "\"" + ", " +
                        "\"" + "IBC_8" + "\"" + ", " + "\"" + "IBC_9" + "\"" + ", " + "\"" + "IBC_10" + "\"" + ", " +
                        "\"" + "IBC_11" + "\"" + ", " + "\"" + "IBC_12" + "\"" + ", " + "\"" + "IBC_13" + "\"" + ", " +
                        "\"" + "IBC_14" + "\"" + ", " + "\"" + "IBC_15" + "\"" + ", " + "\"" + "IBC_16" + "\"" + ", " +
                        "\"" + "IBC_17" + "\"" + ", " + "\"" + "IBC_18" + "\"" + ", " + "\"" + "IBC_19" + "\"" + ", " +
                        "\"" + "IBC_20" + "\"" + ", " + "\"" + "IBC_21" + "\"" + ", " + "\"" + "IBC_22" + "\"" + ", " +
                        "\"" + "IBC_23" + "\"" + ", " + "\"" + "IBC_24" + "\"" + ", " + "\"" + "IBC_25" + "\"" + ", " +
                        "\"" + "IBC_26" + "\"" + ", " + "\"" + "IBC_27" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Generate More Leads from People You Know" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Generate More Leads from People You Know" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "The most important thing in a real estate agent’s toolbox is their database.  Without a database you will never reach your full potential.  But the problem for a lot of agents is filling up that database with willing and able buyers and sellers. That is where is the Win the Vote Campaign comes in.  What is the one thing politicians do really well?  Get elected. they are always campaigning for your vote.  You can use this same principal to build your database.  Next time you are at your kid’s soccer game, hit up the parent beside you ask them what they do for a living.  Let them talk you up, then simply say “I’m in real estate and the market is crazy right now”  then stop talking.  They will always ask really?  Why?  Then give them your 20 second elevator pitch on your local market, then close them with the Win the Vote Campaign and ask for their “vote” or business.  Here is how easy it is." + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": []," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Generate More Leads from People You Know" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "WTVC_0" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "If you, your family, or co-workers were thinking about buying or selling a home, who would you refer your business to?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "WTVC_3" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "You" + "\"" + "}, {" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "WTVC_1" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "I already have someone that I refer business to" + "\"" + "}]}," +
                                "\"" + "WTVC_1" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "That’s great! It’s really important to have someone in your corner that you can trust with your family and friend referrals. If something ever changes, can I be your number two real estate agent?" + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": [{" +
                                        "\"" + "actionName" + "\"" + ": " + "\"" + "WTVC_2" + "\"" + "," +
                                        "\"" + "title" + "\"" + ": " + "\"" + "Sure" + "\"" + "}]}," +
                                "\"" + "WTVC_2" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great! Can I get your email address, address, phone, and email?" + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "Advanced Producer" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Once they answer yes, it’s important to put them in a long-term follow-up campaign. Send them a letter, note, postcard, email, or call every 6 months so that you stay top of mind." + "\"" + "}]," +
                                    "\"" + "buttons" + "\"" + ": []}," +
                                "\"" + "WTVC_3" + "\"" + ": {" +
                                    "\"" + "dialog" + "\"" + ": [{" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "You" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "Great, that means a lot to me.  Real estate agents really depend on referrals for our business." + "\"" + "}, {" +
                                        "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                        "\"" + "personStatement" + "\"" + ": " + "\"" + "When I come across some information that affects your home’s value, can I forward it to you?" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "WTVC_2" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "Continue" + "\"" + "}]}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "WTVC_0" + "\"" + ", " +
                        "\"" + "WTVC_1" + "\"" + ", " + "\"" + "WTVC_2" + "\"" + ", " + "\"" + "WTVC_3" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Client Motivation Interview Script" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Client Motivation Interview Script" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": []," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Client Motivation Interview Script" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "\"" + "}]}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Listing Presentation Script" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Listing Presentation Script" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": [{" +
                        "\"" + "docName" + "\"" + ": " + "\"" + "Pre-Qualifying Questionnaire" + "\"" + "," +
                        "\"" + "docUrl" + "\"" + ": " + "\"" + "https://www.realty-guides.example/wp-content/uploads/2017/12/Listing-Presentation-PreQualifying-Questionnaire-adn-PreListing-Script.pdf" + "\"" + "," +
                        "\"" + "docThumb" + "\"" + ": " + "\"" + "\"" + "}]," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "Listing Presentation Script" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "\"" + "}]}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Get 2 More Listings by Next Week with this Simple Postcard" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Get 2 More Listings by Next Week with this Simple Postcard" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + "Have you ever noticed that when one family lists their home, one of their neighbors lists their home just a few weeks later? Believe it or not, our brains are wired to have this reaction. This phenomenon triggers the part of your brain called the reticular activator, which helps refine your conscious thoughts. For example, when you think about buying a Honda Element, you’ll start to notice Honda Elements everywhere because you have allowed yourself to concentrate on the thought of buying that car.   The same thing happens when you decide to sell your home. If you have considered selling but have not yet picked up the phone to call a Realtor®, and you see one of your neighbors put their home on the market, you’ll feel more pressure to list your home every time you drive past your neighbor’s For-Sale sign.   “The Listing Compound Method” is designed to take advantage of this phenomenon and ensure that you get the lion’s share of the surrounding listings. Immediately after you get your buyer or seller into contract, it’s time to send out a simple postcard that takes only 15 minutes to create, but will get you two more listings by next week!  Watch the video to learn how, step-by-step." + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": [{" +
                        "\"" + "docName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "docUrl" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "docThumb" + "\"" + ": " + "\"" + "\"" + "}]," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "\"" + "}]}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "\"" + "]}}}, {" +

            "\"" + "name" + "\"" + ": " + "\"" + "Reduce Your Commission by 1% but Make $45,000 More!" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                    "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "comingSoon" + "\"" + ": " + "\"" + "true" + "\"" + "," +
                    "\"" + "videoUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "thumbUrl" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                    "\"" + "description" + "\"" + ": " + "\"" + "Reduce Your Commission by 1% but Make $45,000 More!" + "\"" + "," +
                    "\"" + "objective" + "\"" + ": " + "\"" + " This video shows you how to use one nifty trick that could make you $45,000 more in commissions. Download the done-for-you document you can use with your clients." + "\"" + "," +
                    "\"" + "attachedDocs" + "\"" + ": [{" +
                        "\"" + "docName" + "\"" + ": " + "\"" + "VIP Client Commission Rebate Contract" + "\"" + "," +
                        "\"" + "docUrl" + "\"" + ": " + "\"" + "https://www.realty-guides.example/wp-content/uploads/2017/12/VIP-Client-Commission-Rebate-Program.pdf" + "\"" + "," +
                        "\"" + "docThumb" + "\"" + ": " + "\"" + "\"" + "}]," +
                    "\"" + "scriptJson" + "\"" + ": {" +
                        "\"" + "scriptName" + "\"" + ": " + "\"" + "\"" + "," +
                        "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                        "\"" + "script" + "\"" + ": {" +
                            "\"" + "\"" + ": {" +
                                "\"" + "dialog" + "\"" + ": [{" +
                                    "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "personStatement" + "\"" + ": " + "\"" + "\"" + "}]," +
                                "\"" + "buttons" + "\"" + ": [{" +
                                    "\"" + "actionName" + "\"" + ": " + "\"" + "\"" + "," +
                                    "\"" + "title" + "\"" + ": " + "\"" + "\"" + "}]}}, " +
                        "\"" + "actionOrder" + "\"" + ": [" + "\"" + "\"" + "]}}}, {" +

                "\"" + "name" + "\"" + ": " + "\"" + "Coming Soon" + "\"" + "," +
                "\"" + "trainingJson" + "\"" + ": {" +
                "\"" + "guideTime" + "\"" + ": " + "\"" + "\"" + "," +
                "\"" + "comingSoon" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                "\"" + "videoUrl" + "\"" + ": " + "\"" + "https://www.youtube.com/watch?v=CvzyMSkMfC8" + "\"" + "," +
                "\"" + "thumbUrl" + "\"" + ": " + "\"" + "https://www.realty-guides.example/wp-content/uploads/2016/10/TheProducer-AC.png" + "\"" + "," +
                "\"" + "mandrillTemplateName" + "\"" + ": " + "\"" + "\"" + "," +
                "\"" + "description" + "\"" + ": " + "\"" + "Welcome to Advanced Producer Training Guides!" + "\"" + "," +
                "\"" + "objective" + "\"" + ": " + "\"" + "We are currently working on another great guide that we are excited to share with you!  Check back soon for some great information." + "\"" + "," +
                "\"" + "attachedDocs" + "\"" + ": []," +
                "\"" + "scriptJson" + "\"" + ": {" +
                "\"" + "scriptName" + "\"" + ": " + "\"" + "\"" + "," +
                "\"" + "fiveStar" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                "\"" + "allowComments" + "\"" + ": " + "\"" + "false" + "\"" + "," +
                "\"" + "script" + "\"" + ": {" +
                "\"" + "\"" + ": {" +
                "\"" + "dialog" + "\"" + ": [{" +
                "\"" + "personName" + "\"" + ": " + "\"" + "\"" + "," +
                "\"" + "personStatement" + "\"" + ": " + "\"" + "\"" + "}]," +
                "\"" + "buttons" + "\"" + ": [{" +
                "\"" + "actionName" + "\"" + ": " + "\"" + "\"" + "," +
                "\"" + "title" + "\"" + ": " + "\"" + "\"" + "}]}}, " +
                "\"" + "actionOrder" + "\"" + ": [" + "\"" + "\"" + "]}}}]}" +
                "\n" + "    "

    /**
     * Returns the training content, preferring a valid trainingJson.txt in the app's files
     * directory over the built-in jsonStr. The activity is used only to reach
     * applicationContext.filesDir. Each call builds a new JSONObject, so changes a caller makes to
     * the result do not reach later calls, and every call repeats the file read and the parse. If
     * the file is absent, empty or malformed, the built-in copy is parsed instead. If that parse
     * also fails, the method throws rather than returning null, because its return type is
     * non-null.
     */
    fun jsonObj(activity: AppCompatActivity): JSONObject {
        // Starts as null and stays null until a parse succeeds. The null check further down
        // decides whether the built-in string is needed, so only a fully parsed object may ever be
        // assigned here.
        var json: JSONObject? = null
        // The outer block guards the file read. A missing file makes readText throw an I/O
        // exception, which the catch below absorbs. json stays null and control moves on to the
        // fallback, so no error reaches the caller.
        try {
            // readText decodes the whole file as UTF-8 in a single call. An empty file gives an
            // empty string here, which then fails to parse and sends control to the built-in copy
            // as well.
            val jsonTxt = File(activity.applicationContext.filesDir, "trainingJson.txt").readText()
            // Parse errors get their own handler, separate from read errors. This logs them
            // differently from a missing file, and a readable but malformed file still falls back
            // to the built-in copy instead of ending the method.
            try
            {
                 // On success, the file's content replaces the built-in content completely; the
                 // two are never merged. A file that holds only some of the top-level keys leaves
                 // the other keys absent from the result.
                 json = JSONObject(jsonTxt)
            }
            catch (e: Throwable) {
                // Catching Throwable covers the JSONException that the constructor raises on bad
                // input, as well as anything else it throws. After the log call json is still
                // null, so execution continues to the built-in copy.
                Log.e("My App", "Could not parse malformed JSON: \"" + jsonStr + "\"")
            }
        } catch (e: Exception) {
            // Reached when the file cannot be read, for example when it does not exist in the
            // files directory. This is logged only at debug level, and the built-in string then
            // serves as the source.
            Log.d("No File Named", "trainingJson.txt")
        }
        // True when the file was missing, unreadable or malformed. A file that parsed successfully
        // skips this block, so the built-in string is parsed only when it is needed.
        if (json == null) {
            // The second attempt has its own handler, so a failure here is logged before control
            // reaches the non-null assertion at the end.
            try
            {
                // Parses the constant defined above. As long as jsonStr stays valid JSON, this
                // parse succeeds, which keeps the final assertion from throwing on a device that
                // has no trainingJson.txt.
                json = JSONObject(jsonStr)
                // The success message is written only when the built-in copy is used; a successful
                // load from the file logs nothing.
                Log.d("JSON", "SUCCESS")
            }
            catch (e: Throwable) {
                // Reached only if jsonStr itself does not parse, for instance after an edit adds
                // an unescaped quote inside a value. json then stays null and the return below
                // throws.
                Log.e("My App", "Could not parse malformed JSON: \"" + jsonStr + "\"")
            }
        }
        // Asserts that one of the two parses succeeded. If neither source produced an object, this
        // throws a NullPointerException in the caller instead of returning null. Callers therefore
        // need no null check, but they depend on jsonStr staying valid.
        return json!!
    }
}
