/*
 * Builds theme CSS from stored color and design preferences and injects it into a WebView page
 * through javascript: URLs. The constructor reads the preferences once into the public fields. The
 * CSS-returning methods read those fields each time they are called, so a change to the
 * preferences appears only in a new instance or after the fields are assigned again. Each inject
 * method sends a script that defines addStyleString, which appends a style element to
 * document.head. buildStyleString chooses the pieces from the login state, the feed-coloring flag,
 * the design preference and the coloring flags, and injectStyleLoop applies them several times.
 * Two other methods edit the page's DOM directly: one adds a heading and one appends reply labels.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * Every inject method needs a page that already has a document.head. Each call appends new style
 * nodes and never removes earlier ones, so calling a method again stacks another copy of the same
 * rules.
 */
public class WebThemeInjector {

    /**
     * Used for the string resources inserted into scripts and to build the helper and the
     * preference store.
     */
    public final Context context;
    /**
     * Source of every setting. The constructor and buildStyleString read it, and buildStyleString
     * can also write DesignPreference.
     */
    public final PreferenceStore preferences;
    /**
     * True only when AmoledKey is stored as the exact string "true". It matters only in
     * buildStyleString's path without feed coloring.
     */
    public boolean amoledEnabled;
    /**
     * Chooses between the lighter and the full CSS sets in injectColorCss and buildStyleString. It
     * also gates the white explore-tag icon in fullColoringCss.
     */
    public boolean fullColoring;
    /**
     * Derived from whether ds_user_id is stored. When false, buildStyleString returns an empty
     * string, so injectStyleLoop adds no rules.
     */
    public boolean loggedIn;
    /**
     * Hex colors in #RRGGBB form after the constructor strips any alpha part. They are pasted
     * as-is into CSS rules.
     */
    public String mainColor;
    public String secondaryColor;
    public String accentColor;
    public String textColor;
    /**
     * Black or white, chosen so text on accentColor backgrounds stays readable. fullColoringCss
     * uses it for buttons filled with the accent color.
     */
    public String accentTextColor;
    /**
     * Used as the argument of CSS invert() after brightness(0). brightness(0) turns an icon black,
     * invert(0) keeps it black, and invert(1) turns it white, so icons follow the text color.
     */
    public int invertFactor;

    /**
     * invertFactor keeps this default of 1 for any text color other than the two checked below.
     * Every other field set here is assigned again from the preferences.
     */
    public WebThemeInjector(Context context) {
        mainColor = "#ffd9405d";
        secondaryColor = "#ffaf3950";
        textColor = "#000000";
        accentTextColor = "#ffffff";
        invertFactor = 1;
        accentColor = "#ff7e57c2";
        loggedIn = true;
        amoledEnabled = false;
        fullColoring = false;

        this.context = context;
        // Used only for the isDarkColor check that picks accentTextColor.
        AppHelper mHelper = new AppHelper(this.context);
        preferences = new PreferenceStore(this.context);
        // Any stored user id other than the empty string counts as logged in.
        loggedIn = !preferences.getString2("ds_user_id").equals("");
        amoledEnabled = preferences.getString2("AmoledKey").equals("true");
        // Stored colors may carry an alpha part (#AARRGGBB); keep only the RGB part then
        if (preferences.getString2("MainColorKey").length() > 7) {
            // Example: a stored "#80123456" has length 9, and substring(3) gives "123456", so
            // mainColor becomes "#123456". A seven-character "#123456" is used unchanged.
            mainColor = "#" + preferences.getString2("MainColorKey").substring(3);
        } else {
            mainColor = preferences.getString2("MainColorKey");
        }
        if (preferences.getString2("SecondaryColorKey").length() > 7) {
            secondaryColor = "#" + preferences.getString2("SecondaryColorKey").substring(3);
        } else {
            secondaryColor = preferences.getString2("SecondaryColorKey");
        }
        if (preferences.getString2("ColorAccentColorKey").length() > 7) {
            accentColor = "#" + preferences.getString2("ColorAccentColorKey").substring(3);
        } else {
            accentColor = preferences.getString2("ColorAccentColorKey");
        }
        if (preferences.getString2("TextColorKey").length() > 7) {
            textColor = "#" + preferences.getString2("TextColorKey").substring(3);
        } else {
            textColor = preferences.getString2("TextColorKey");
        }
        // Exact, case-sensitive comparisons. "#000000" gives invert(0), so icons stay black.
        // "#ffffff" or any other value leaves 1, so icons turn white.
        if (textColor.equals("#000000")) {
            invertFactor = 0;
        } else if (textColor.equals("#ffffff")) {
            invertFactor = 1;
        }
        // Applied after the alpha stripping. Only the accent color gets a fallback, which lets
        // Color.parseColor below receive a value.
        if (accentColor.length() == 0) {
            accentColor = "#E91E63";
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed stored accent color makes construction fail. A dark accent gets white text and
        // a light accent gets black text.
        if (mHelper.isDarkColor(Color.parseColor(accentColor))) {
            accentTextColor = "#ffffff";
        } else {
            accentTextColor = "#000000";
        }
        // Like AmoledKey, only the exact string "true" turns this on.
        fullColoring = preferences.getString2("FullColoringKey").equals("true");
    }

    /**
     * The CSS is placed inside a single-quoted JavaScript string, so navHidingCss must not contain
     * a single quote, a backslash or a line break. Otherwise the script fails to parse and no
     * style is added.
     */
    public void injectNavCss(WebView view) {
        view.loadUrl("javascript:" +
                "function addStyleString(str) { " +
                "var node = document.createElement('style'); " +
                "node.innerHTML = str; " +
                "document.head.appendChild(node); } " +
                "addStyleString('" + navHidingCss() + "');");
    }

    /**
     * Safe to call repeatedly. The heading is created each time, but it is attached only when no
     * element with id HomeNewsfeed_id exists yet and the target link is found. Otherwise nothing
     * changes on the page. The FeedHeader text sits inside a single-quoted literal, so it must not
     * contain a single quote. defaultDesignCss colors this heading with mainColor.
     */
    public void addNewsfeedHeading(WebView view) {
        view.loadUrl("javascript: " + "(function() {\n" +
                "    var HomeNewsfeed_id_is_created = document.querySelector('#HomeNewsfeed_id');" + "\n" +
                "    var HomeNewsfeed_id = document.createElement(\"H1\");\n" +
                "    HomeNewsfeed_id.setAttribute(\"id\", \"HomeNewsfeed_id\");\n" +
                "    var Newsfeed_Text = document.createTextNode('" + context.getString(R.string.FeedHeader) + "');\n" +
                "    HomeNewsfeed_id.appendChild(Newsfeed_Text);" + "\n" +
                "    if (HomeNewsfeed_id_is_created === null) {" + "\n" +
                "        var CreateIsPossible = document.querySelector('#react-root > section > nav.gW4DF > div > div > header > div > h1 > div > a');" + "\n" +
                "        if (CreateIsPossible !== null) {" + "\n" +
                "            CreateIsPossible.appendChild(HomeNewsfeed_id);" + "\n" +
                "        }" + "\n" +
                "    }" + "\n" +
                "})()");
    }

    /**
     * Appends a rule hiding .mXkkY. buildStyleString hides the story header through .mAUDl
     * instead, when StoryHeadKey is set.
     */
    public void hideStoryHeader(WebView view) {
        view.loadUrl("javascript:" +
                "function addStyleString(str) { " +
                "var node = document.createElement('style'); " +
                "node.innerHTML = str; " +
                "document.head.appendChild(node); } " +
                "addStyleString('.mXkkY{display:none;}');");
    }

    /**
     * Hides .KGiwt. navHidingCss only unsets that element's position, so this call is the one that
     * removes it from view.
     */
    public void hideSidebar(WebView view) {
        view.loadUrl("javascript:" +
                "function addStyleString(str) { " +
                "var node = document.createElement('style'); " +
                "node.innerHTML = str; " +
                "document.head.appendChild(node); } " +
                "addStyleString('.KGiwt{display: none;}');");
    }

    /**
     * hideElementsCss is always added. With fullColoring, colorCss goes into a second, later style
     * node, so it wins ties against earlier rules of equal specificity and importance.
     */
    public void injectColorCss(WebView view) {
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("javascript:");
        jsBuilder.append("function addStyleString(str) { ");
        jsBuilder.append("var node = document.createElement('style'); ");
        jsBuilder.append("node.innerHTML = str; ");
        jsBuilder.append("document.head.appendChild(node); } ");
        if (fullColoring) {
            jsBuilder.append("addStyleString('");
            jsBuilder.append(hideElementsCss());
            jsBuilder.append("');");
            jsBuilder.append("addStyleString('");
            jsBuilder.append(colorCss());
            jsBuilder.append("');");
        } else {
            jsBuilder.append("addStyleString('");
            jsBuilder.append(hideElementsCss());
            jsBuilder.append("');");
        }
        // One loadUrl call runs the whole script, so the function definition and its calls arrive
        // together.
        view.loadUrl(jsBuilder.toString());
    }

    /**
     * Paints backgrounds with mainColor and secondaryColor, borders with mainColor and
     * accentColor, and text and checkmarks with textColor. Listed icons are made black or white
     * through invertFactor. Because the colors are read at call time, changing a field before
     * calling changes the output.
     */
    public final String colorCss() {
        return "._09ncq, .uzKWK," +
                "._9ezyW," +
                ".pbNvD," +
                ".J0Xm8," +
                "._7XkEo," +
                ".abaSk," +
                ".s311c{background-color: " + mainColor + " !important;}" +
                ".PdTAI{background: " + secondaryColor + " !important; border-top: 1px solid " + mainColor + "!important;}" + //Story Timeline Footer
                "._8r0M_.DEMIF{border-bottom: 1px solid " + accentColor + " !important;}" + //Stals User Indicator
                ".aOOlW{border-top: 1px solid " + mainColor + "!important;}" +
                "._9ezyW::before{display:none;}" + //Explore Tag Shadow
                "._8-yf5{fill:" + textColor + "!important;}" +
                ".abaSk,.y2E5d{border-top: 1px solid " + mainColor + "!important; border-bottom: 1px solid " + mainColor + "!important;}" +
                ".yWX7d._8A5w5, a.yWX7d._8A5w5, a.yWX7d._8A5w5:visited{background-color: " + mainColor + " !important; color: " + textColor + " !important;}" +
                "._8A5w5, a._8A5w5, a._8A5w5:visited,.mwD2G{border: 1px solid " + mainColor + " !important;}" +
                ".L3NKy, a.L3NKy, a.L3NKy:visited{border: 0px solid !important;}" +
                ".tlZCJ:checked~.mwD2G::before{border-bottom: 2px solid " + textColor + " !important; border-left: 2px solid " + textColor + " !important;}" +
                ".WquS1,.WquS1>a,._0tv-g,._3G4x7,.K3Sf1,._2JTox, .sKCNc,.KrKq9,._8A5w5, a._8A5w5,.yWX7d, .yWX7d:visited, a.yWX7d, a.yWX7d:visited, a._8A5w5:visited,.KV-D4,._0PwGv,.-Cab_, .bIiDR,.Jen1- p, .rYEZO,.KV-D4,a,._8Bp8U,.gtFbE,._34G9B, ._34G9B:visited,._06yVv, .neTWR,.Ucj5b{color: " + textColor + " !important;}" +
                ".coreSpriteOptionsEllipsis,.coreSpriteLoggedOutWordmark, .coreSpriteMobileNavDirect,.coreSpriteChevronDownGrey,.coreSpriteLockSmall,.coreSpriteMobileNavTypeLogo, .coreSpriteNavBack,.coreSpriteClose, .coreSpriteCloseLight,.coreSpriteNotificationLeftChevron,.zKxRE,.coreSpriteNotificationRightChevron{-webkit-filter: brightness(0) invert(" + invertFactor + ") !important;}";
    }

    /**
     * First strips background and border from a long list of selectors. It then restores a few:
     * buttons get mainColor with textColor text, and the top-right button's text gets accentColor.
     * It also rounds discover images and hue-shifts the story ring sprites. Its first selector
     * list begins with the whole of flatDesignCss's list.
     */
    public final String defaultDesignCss() {
        return ".mAUDl," + // StoryHeaderBlock
                "._9ezyW::before," + //Explore Tag Shadow
                ".UE9AK,.eLAPa,.XfJ6q," + //Sidebar Logo Area Block
                ".PUHRj::after," + //Changes Profile Picture Ring
                "._8A5w5, .sH_mn," + //XABlock
                "._3dEHb,.Nd_Rl, .fx7hk," + //Search and Login EditText
                ".NroHT XAtZx,.XAtZx,._2z6nI," + //Like or Button Background (profile settings)
                ".zGtbP,.KQA-S, ._1MzIy, ._3MPWk, ._8Rm4L, .zMhqu," +
                ".KGiwt::before," + //Sidebar Gradient
                ".n1LTb .RxpZH," + //Messenger requests alphabet block
                ".yWX7d._8A5w5, a.yWX7d._8A5w5, a.yWX7d._8A5w5:visited" + //Top Right Button
                "{background:none !important; border:none !important;}" +

                "._09ncq, .uzKWK{margin:5px !important;}" + //StoryItems
                ".aOOlW{border:none !important;}" +
                "._8A5w5, a._8A5w5, a._8A5w5:visited{background-color:" + mainColor + " !important; color: " + textColor + " !important;}" + // BlueButton
                ".yWX7d._8A5w5, a.yWX7d._8A5w5, a.yWX7d._8A5w5:visited{color:" + accentColor + " !important;}" + //BlueButtonText
                ".abaSk,._7zBYT{border:none !important;}" +
                ".s4Iyt{display:none ;}" + //Explore Tag Borders
                ".nLR5g{margin-top:0px ;}" +
                "#HomeNewsfeed_id{color: " + mainColor + ";" + ";}" + //Homeheading
                ".FFVAD,._8jZFn,.tWeCl{border-radius:20px !important;}" + //Discover row modification
                ".coreSpriteStoryCreationAlt, .coreSpriteStoryRing" +
                "{filter: hue-rotate(50deg) !important;}";
    }

    /**
     * Appends the reply label, padded with spaces, to every .c-Yi7 element unless the element
     * already contains that padded text. Calling it again therefore adds no second copy. Since it
     * uses innerHTML, the resource text is parsed as markup, and it must not contain a single
     * quote. buildStyleString colors these elements with accentColor in bold oblique.
     */
    public void appendStringToElements(WebView view) {
        view.loadUrl("javascript:" +
                "(function(){" +
                "elements = document.getElementsByClassName('c-Yi7'); " +
                "for (var i = 0; i < elements.length; i++) {" +
                "if ( " +
                "elements[i].innerHTML.indexOf(' " + context.getString(R.string.reply) + " ') > -1 ) " +
                "{\n} else {" +
                "\n        elements[i].innerHTML += ' " + context.getString(R.string.reply) + " ';}" +
                "    }})()");
    }

    /**
     * Flat design plus spacing and a layered box shadow on story items.
     */
    public final String materialDesignCss() {
        return flatDesignCss() +
                "._09ncq, .uzKWK{margin:10px; box-shadow: 2px 2px 2px 2px rgba(0,0,0,0.14),0 3px 1px -2px rgba(0,0,0,0.2),0 1px 5px 0 rgba(0,0,0,0.12);}";
    }

    /**
     * Only strips background and border. Unlike defaultDesignCss, it adds no colors back.
     */
    public final String flatDesignCss() {
        return ".mAUDl," + // StoryHeaderBlock
                "._9ezyW::before," + //Explore Tag Shadow
                ".UE9AK,.eLAPa,.XfJ6q," + //Sidebar Logo Area Block
                ".PUHRj::after," + //Changes Profile Picture Ring
                "._8A5w5, .sH_mn," + //XABlock
                "._3dEHb,.Nd_Rl, .fx7hk," + //Search and Login EditText
                ".NroHT XAtZx,.XAtZx,._2z6nI" + //Like or Button Background (profile settings)
                "{background:none !important; border:none !important;}";
    }

    /**
     * Unsets the sidebar's position and hides the back-button label and the switch text button. It
     * does not hide the sidebar itself; hideSidebar does that.
     */
    public final String navHidingCss() {
        return "#react-root > section > nav.NXc7H.f11OC > div > div > div.KGiwt" +
                "{position: unset;}" +
                "#react-root > section > nav.gW4DF > div > div > header > div > div.mXkkY.HOQT4 > button > span," + //Back Button
                ".A8wCM, ._Cwuq{display: none;}"; //Switch Text Button
    }

    /**
     * Hides suggestion and info blocks and a profile heading. It also pushes the last .gr27e
     * element down by 100px.
     */
    public final String hideElementsCss() {
        return ".ZsSMR," + //Sidebar SuggestionText
                ".VhasA," + //Sidebar UserSuggestion
                ".iNy2T," +
                ".b_nGN," +
                ".fP5IM," +
                "#react-root > section > main > nav > section > div._7XkEo > div > div:nth-child(1) > div:nth-child(4),"
                + //Sidebar
                ".HpHcz," + //Sidebar InfoBlockliks
                ".Z_Gl2," + //Habe noch nicht gefolgt/Alphabet Pic linkerrand
                "._7JkPY," + //Person there list
                "#react-root > section > main > article > div > div > h1{display:none;}" + //Cant find Text in profile
                ".gr27e:last-child{margin-top: 100px;}";

    }

    /**
     * The whole style script becomes the body of the if block inside myLooperFunction, so every
     * run defines addStyleString again and appends a fresh set of style nodes.
     */
    public void injectStyleLoop(WebView view) {
        String css = "javascript: " +
                "function addStyleString(str) {" +
                "    var node = document.createElement('style');" +
                "    node.textContent = str;" +
                "    document.head.appendChild(node);}" +
                buildStyleString();

        // Re-applies the styles every 500 ms, five times in all
        String looperJS =
                "javascript: (function() {" +
                        "    var myLooperFunctionVariable = setInterval(myLooperFunction, 500);" +
                        "    var TimeTillStop = 0;" +
                        "    function myLooperFunction() {" +
                        "        if (TimeTillStop < 5) {" +
                        "            TimeTillStop = TimeTillStop + 1;" +
                        css +
                        "                } else {" +
                        "            myLooperStopFunction();" +
                        "        }" +
                        "    }" +
                        "    function myLooperStopFunction() {" +
                        "        clearInterval(myLooperFunctionVariable);" +
                        "    }" +
                        "    myLooperFunction();" +
                        "})()";
        // Trace: the final myLooperFunction() call runs at once and sets the counter to 1. The
        // ticks at 500, 1000, 1500 and 2000 ms raise it to 5. The tick at 2500 ms finds 5 and
        // clears the interval, leaving five copies of each style node. The immediate call comes
        // after both variables are assigned, so the counter starts at 0.
        view.loadUrl(looperJS);
    }

    /**
     * Returns a sequence of addStyleString(...) calls, not a full script, so it must be joined
     * after a definition of addStyleString, as injectStyleLoop does. It can write DesignPreference
     * as a side effect.
     */
    public String buildStyleString() {
        StringBuilder cssBuilder = new StringBuilder();

        // When logged out, nothing is added, not even the reply-label styling.
        if (loggedIn) {
            if (preferences.getString2("StoryHeadKey").equals("true")) {
                cssBuilder.append("addStyleString('.mAUDl{display: none;}');");
            }
            // With feed coloring on, the design preference picks the base CSS. With fullColoring,
            // fullColoringCss is appended after it, so its rules come later and win ties.
            if (preferences.getString2("ColorFeedKey").equals("true")) {
                switch (preferences.getString2("DesignPreference")) {
                    case "Material":
                        if (fullColoring) {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(materialDesignCss());
                            cssBuilder.append("');");

                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(fullColoringCss());
                            cssBuilder.append("');");
                        } else {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(materialDesignCss());
                            cssBuilder.append("');");
                        }
                        break;
                    case "Flat":
                        if (fullColoring) {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(flatDesignCss());
                            cssBuilder.append("');");

                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(fullColoringCss());
                            cssBuilder.append("');");
                        } else {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(flatDesignCss());
                            cssBuilder.append("');");
                        }
                        break;
                    case "Default":
                        if (fullColoring) {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(defaultDesignCss());
                            cssBuilder.append("');");

                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(fullColoringCss());
                            cssBuilder.append("');");
                        } else {
                            cssBuilder.append("addStyleString('");
                            cssBuilder.append(defaultDesignCss());
                            cssBuilder.append("');");
                        }
                        break;
                    default:
                        // Unknown design: use the default one and store it
                        cssBuilder.append("addStyleString('");
                        cssBuilder.append(defaultDesignCss());
                        cssBuilder.append("');");
                        // This pass adds only defaultDesignCss, without fullColoringCss. Later
                        // calls find "Default" and take that case instead.
                        preferences.putString("DesignPreference", "Default");
                        break;
                }
            } else {
                // Without feed coloring, no design CSS is applied unless fullColoring is on.
                // defaultDesignCss is added here only in AMOLED mode, ahead of the full coloring.
                if (fullColoring) {
                    if (amoledEnabled) {
                        cssBuilder.append("addStyleString('");
                        cssBuilder.append(defaultDesignCss());
                        cssBuilder.append("');");
                    }
                    cssBuilder.append("addStyleString('");
                    cssBuilder.append(fullColoringCss());
                    cssBuilder.append("');");
                }
            }
            // Applied whenever logged in, whatever the design and coloring choices.
            cssBuilder.append("addStyleString('.xpORG,.l4Cdt{display: none;}');");
            // Matches the reply labels appended by appendStringToElements, coloring them with
            // accentColor.
            cssBuilder.append("addStyleString('.c-Yi7, .c-Yi7:visited,.c-Yi7 ._1o9PC");
            cssBuilder.append("{color:");
            cssBuilder.append(accentColor);
            cssBuilder.append(" !important; font-style: oblique; font-weight: bold;}');");
        } else {
            // Empty output makes injectStyleLoop's script define addStyleString and add nothing.
            return "";
        }
        return cssBuilder.toString();
    }

    /**
     * Built in sections in this order: main and secondary backgrounds, accent-filled buttons, text
     * fill and borders, text color for HTML elements and listed classes, and finally
     * black-or-white filters for icon sprites. Within equal specificity and importance, a later
     * section wins.
     */
    public final String fullColoringCss() {
        String css = "._9ezyW," + //Storyticks
                ".E3X2T," + //Settings Help Button
                ".KGiwt," + //Sidebar
                "._09ncq, .uzKWK," + //Storyitems
                ".mAUDl,.uUIL6,.BSqtQ,.YHaCL," + //Story Header
                "#react-root,.pbNvD," +  //Content Area
                "._9ezyW," + // ExploreTop
                ".abaSk,.t48Bo,.Ecl-t," + //BottomNavigation
                "._2OfRz,.BYCcJ," + //Inbox Tab and Sidebar buttons areas
                ".sO6Tn," +
                "._09ncq, .uzKWK," + //MemberStoryItem
                ".VR6_Q, .gJlPN,._4Kbb_," + //Explor Picures Ring
                ".YQf7h,.PyUka, .PyUka::before," +
                ".zGtbP," + //SearchViewBackground
                ".HVWg4," + //Hole in the alphabet thing
                ".dL3lC,.xkuux," +
                ".BvMHM," +
                ".N9abW" //Storyslice
                + "{ background: " + mainColor + " !important;}" +

                ".XAtZx," + // Following or Follow Buttons in "Woher Kenne Ich..." (Profile)
                "._7XkEo," + //TabSelector
                "._41KYi," + //Settings Block
                ".iwQA6," + //Settings Text Block
                "._4EzTm," + //LoginEditText Block
                ".HZ9O2, .nHGTw"
                + "{ background: " + secondaryColor + " !important;}" +

                ".DvgU8," + // Like / Follow Button in Stals and Profile
                ".XdXBI" + // Messenger Button
                "{ color: " + accentTextColor + " !important;}" +

                ".L3NKy," + //Explore Following Button
                ".BHY8D," + //Request Accept Button Border
                "._8A5w5, a._8A5w5, a._8A5w5:visited" + //Request Accept Button Border2
                "," + //Request Accept Buttons
                ".TKi86," + //Profile unfollow Popup
                ".J_0ip" + //Capture Camera Select Button
                "{background: " + accentColor + "!important;" +
                " color: " + accentTextColor + "!important;}" +

                ".X3a-9 textarea," + //Sidebar TextEdit String
                ".j_2Hd" + //Request Search String
                "{-webkit-text-fill-color: " + textColor + " !important;}" +

                ".tlZCJ:checked~.mwD2G::before{" + //Uncheck Arrow Selector
                "border-bottom: 2px solid " + textColor + " !important; " +
                "border-left: 2px solid " + textColor + " !important;}" +

                ".yWX7d, .yWX7d:visited, a.yWX7d, a.yWX7d:visited" + //Special Request Accept Button
                "{color: " + accentColor + " !important;}" +

                ".uUIL6,.mAUDl,._3dEHb,.Nd_Rl, .fx7hk,._8A5w5, .sH_mn" + //Search and Request Border
                "{border: 1px solid " + textColor + ";}" +

                ".PUHRj::after" + //Profilepic ring
                "{border-bottom: 1px solid " + textColor + ";}" +

                ".j_2Hd[type=search], " + //Search and Request Border
                ".j_2Hd[type=search]::-webkit-search-cancel-button, " +
                ".j_2Hd[type=search]::-webkit-search-decoration" +
                "{border: 1px solid " + textColor + ";}" + //Search and Request Border

                ".mwD2G," +
                ".X3a-9," + //Sidebar String Edit
                ".bt7LU:not(:last-child)," +
                ".rb9ad:not(:last-child)," +
                ".-fzfL," +
                "._5zvqG" + //Borders
                "{border: 1px solid " + textColor + "!important;}" +
                ".BY1C7,.JLJ-B, .p7vTm," + //Emoji
                ".zOJg-," +
                ".BvMHM" + //MarkupButton
                "{border: 2px solid " + textColor + ";}" +

                "._6FEQj{background-color: " + mainColor + " !important;}" + //Explore Row Header
                ".CMoMH," + //Profile View Buttons
                ".y2E5d," +
                ".TGYkm" + //Borders
                "{border: 1px solid " + mainColor + "!important;}" +

                ".aOOlW, .ui_ht" + //Bottomnavigation Border
                "{background-color: " + mainColor + " !important; border-bottom: 1px solid " + mainColor + ";}" +

                "#react-root > svg" +
                "{fill:" + textColor + "!important;}"; //Repost
        // Sets textColor on nearly every standard HTML element and on several text classes. Any
        // text not covered by a more specific rule follows the chosen text color.
        css += "a, abbr, acronym, address, applet, article, aside, audio, b, " +
                "big, blockquote, body, canvas, caption, center, " +
                "cite, code, dd, del, details, dfn, div, dl, dt, em, embed, " +
                "fieldset, figcaption, figure, footer, form, " +
                "h1, h2, h3, h4, h5, h6, header, hgroup, html, " +
                "i, iframe, img, ins, kbd, label, legend, li, mark, menu, nav, " +
                "object, ol, output, p, pre, q, ruby, s, samp, section, small, " +
                "span, strike, strong, sub, summary, sup, table, tbody, td, tfoot, th, " +
                "thead, time, tr, tt, u, ul, var, video," +
                ".KV-D4,.JLJ-B, .p7vTm," + //Text Normal
                ".j_2Hd," + //Search TextInput
                ".gtFbE" + //EditText
                "{ color: " + textColor + "!important;}";

        // Colors settings, separators, help and account links and several buttons with textColor,
        // marked !important.
        css += ".g6-PT," + //SettingsHeader
                ".T030x," + //Settings Block
                ".XdXBI," + //Messenger Button
                "._0G-TY," + // Seperators
                ".nJAzx, .nJAzx:visited," +
                ".zV_Nj, .zV_Nj:visited," +
                ".TlrDj, .TlrDj:visited,.uUIL6," + //Storysettingsfields Text
                ".zsYNt, .zsYNt:visited," + //Help Button
                ".Um26G, .XA74D," +
                ".JJF77," + //SwitchToOtherAccount
                ".yWX7d._8A5w5," + //Requestacceptbutton
                ".qPANj," + //Matchingfriends Message
                ".Z4IfV," + //Waagree
                ".-Cab_," + //Followbutton in search
                ".sXUSN," + //RequestSearchLossen
                ".-fzfL," + //Buttons
                ".FH9sR, .FH9sR:visited" + //StalsOptions
                "{ color: " + textColor + " !important;}";

        // brightness(0) followed by invert(invertFactor) recolors these glyph sprites to pure
        // black or pure white. Example: textColor "#000000" gives invert(0), which is black, and
        // "#ffffff" gives invert(1), which is white.
        css += "._4umcQ, " +
                ".ztp9m," +
                ".glyphsSpriteCamera__outline__24__grey_9, .glyphsSpriteChevron_left__outline__24__grey_9, .glyphsSpriteChisel__filled__44, .glyphsSpriteChisel__outline__44, .glyphsSpriteCircle_add__outline__24__grey_9, .glyphsSpriteComment__outline__24__grey_9, .glyphsSpriteDelete__outline__24__grey_0, .glyphsSpriteDirect__outline__24__grey_9, .glyphsSpriteDownload__filled__44, .glyphsSpriteDrawing_tools__filled__44, .glyphsSpriteEraser__filled__44, .glyphsSpriteEraser__outline__44, .glyphsSpriteHeart__filled__24__grey_9, .glyphsSpriteHeart__filled__24__red_5, .glyphsSpriteHeart__outline__24__grey_9, .glyphsSpriteHome__filled__24__grey_9, .glyphsSpriteHome__outline__24__grey_9, .glyphsSpriteMagic__filled__44, .glyphsSpriteMagic__outline__44, .glyphsSpriteMarker__filled__44, .glyphsSpriteMarker__outline__44, .glyphsSpriteMore_horizontal__filled__24__grey_0, .glyphsSpriteMore_horizontal__outline__24__grey_9, .glyphsSpriteNew_post__outline__24__grey_9, .glyphsSpriteNew_story__outline__24__grey_0, .glyphsSpritePhoto_grid__outline__24__blue_5, .glyphsSpritePhoto_grid__outline__24__grey_5, .glyphsSpritePhoto_list__outline__24__blue_5, .glyphsSpritePhoto_list__outline__24__grey_5, .glyphsSpriteSave__filled__24__grey_9, .glyphsSpriteSave__outline__24__blue_5, .glyphsSpriteSave__outline__24__grey_5, .glyphsSpriteSave__outline__24__grey_9, .glyphsSpriteSearch__filled__24__grey_9, .glyphsSpriteSearch__outline__24__grey_9, .glyphsSpriteSettings__outline__24__grey_9, .glyphsSpriteSticker__outline__44, .glyphsSpriteTag_up__outline__24__blue_5, .glyphsSpriteTag_up__outline__24__grey_5, .glyphsSpriteText__filled__44, .glyphsSpriteUser__filled__24__grey_9, .glyphsSpriteUser__outline__24__grey_9, .glyphsSpriteUser_follow__outline__24__grey_9, .glyphsSpriteX__outline__24__grey_9, .glyphsSpriteX__outline__44," + //uncoloredspritescss
                ".glyphsSpriteCircle__outline__24__grey_2," +
                ".glyphsSpriteUser__filled__16__white," + //Filter Icon
                ".u6s6p," + //Story OptionsButton
                ".By4nA" +
                "{-webkit-filter: brightness(0) invert(" + invertFactor + ") !important;}";
        // The same black-or-white filter for the core sprite set and more glyph sprites, so these
        // icons match the outline icons above.
        css += ".coreSpriteActivityHeart,.glyphsSpriteHeart__filled__16__white, " +
                ".coreSpriteAddText, " +
                ".coreSpriteAppIcon, " +
                ".coreSpriteAppStoreButton, " +
                ".coreSpriteApproveLarge, " +
                ".coreSpriteBoomerang, " +
                ".coreSpriteCall, " +
                ".coreSpriteCheck, " +
                ".coreSpriteChevronDark, " +
                ".coreSpriteChevronDownGrey, " +
                ".coreSpriteChevronRight, " +
                ".coreSpriteCi, " +
                ".coreSpriteClose, " +
                ".coreSpriteCloseLight, " +
                ".coreSpriteCommentLike, " +
                ".coreSpriteCommentLikeActive, " +
                ".coreSpriteDesktopNavActivity, " +
                ".coreSpriteDesktopNavDirect, " +
                ".coreSpriteDesktopNavExplore, " +
                ".coreSpriteDesktopNavLogoAndWordmark, " +
                ".coreSpriteDesktopNavProfile, " +
                ".coreSpriteDesktopPhotoGrid, " +
                ".coreSpriteDesktopPhotoGridActive, " +
                ".coreSpriteDesktopProfileIGTV, " +
                ".coreSpriteDesktopProfileIGTVActive, " +
                ".coreSpriteDesktopProfileSave, " +
                ".coreSpriteDesktopProfileSaveActive, " +
                ".coreSpriteDesktopProfileTagged, " +
                ".coreSpriteDesktopProfileTaggedActive, " +
                ".coreSpriteDirectHeart, " +
                ".coreSpriteDismissLarge, " +
                ".coreSpriteDismissSmall, " +
                ".coreSpriteDownload, " +
                ".coreSpriteDropdownArrowBlue5, " +
                ".coreSpriteDropdownArrowBlue6, " +
                ".coreSpriteDropdownArrowGrey9, " +
                ".coreSpriteDropdownArrowWhite, " +
                ".coreSpriteFacebookIcon, " +
                ".coreSpriteFacebookIconInverted, " +
                ".coreSpriteFbGlyph, " +
                ".coreSpriteGallery, " +
                ".coreSpriteGlyphBlack, " +
                ".coreSpriteGlyphGradient, " +
                ".coreSpriteGlyphHashtag, " +
                ".coreSpriteGlyphLocation, " +
                ".coreSpriteGlyphWhite, " +
                ".coreSpriteGooglePlayButton, " +
                ".coreSpriteHashtag, " +
                ".coreSpriteHeartSmall, " +
                ".coreSpriteHyperlapse, " +
                ".coreSpriteInfo, " +
                ".coreSpriteInputAccepted, " +
                ".coreSpriteInputError, " +
                ".coreSpriteInputRefresh, " +
                ".coreSpriteKeyhole, " +
                ".coreSpriteLeftChevron, " +
                ".coreSpriteLeftPaginationArrow, " +
                ".coreSpriteLikeAnimationHeart, " +
                ".coreSpriteLocation, " +
                ".coreSpriteLocationActive, " +
                ".coreSpriteLock, " +
                ".coreSpriteLockLarge, " +
                ".coreSpriteLockSmall, " +
                ".coreSpriteLoggedOutGenericUpsell, " +
                ".coreSpriteLoggedOutWordmark, " +
                ".coreSpriteMobileNavDirect, " +
                ".coreSpriteMobileNavTypeLogo, " +
                ".coreSpriteNavBack, " +
                ".coreSpriteNotificationLeftChevron, " +
                ".coreSpriteNotificationRightChevron, " +
                ".coreSpriteNullProfile, " +
                ".coreSpriteOptionsEllipsis, " +
                ".coreSpriteOptionsEllipsisLight, " +
                ".coreSpritePagingChevron, " +
                ".coreSpritePlayIconSmall, " +
                ".coreSpritePrivateLock, " +
                ".coreSpriteProfileCamera, " +
                ".coreSpriteReload, " +
                ".coreSpriteRightChevron, " +
                ".coreSpriteRightPaginationArrow, " +
                ".coreSpriteSaveNull, " +
                ".coreSpriteSaveStory, " +
                ".coreSpriteSearchClear, " +
                ".coreSpriteSearchIcon, " +
                ".coreSpriteSensitivityIcon, " +
                ".coreSpriteSensitivityIconSmall, " +
                ".coreSpriteSidecarIconLarge, " +
                ".coreSpriteSidecarIconSmall, " +
                ".coreSpriteSpeechBubbleSmall, " +
                ".coreSpriteSpinsta, " +
                ".coreSpriteSpinstaNux, " +
                ".coreSpriteSpinstaStory, " +
                ".coreSpriteStoryCreation," +
                ".coreSpriteStoryRing," +
                ".glyphsSpriteFriend_Follow, " +
                ".coreSpriteStoryViewCount, " +
                ".coreSpriteTaggedNull, " +
                ".coreSpriteUnreadComments, " +
                ".coreSpriteUnreadLikes, " +
                ".coreSpriteUnreadRelationships, " +
                ".coreSpriteUnreadUsertags, " +
                ".coreSpriteUserTagIndicator, " +
                ".coreSpriteVerifiedBadge, " +
                ".coreSpriteVerifiedBadgeSmall, " +
                ".coreSpriteVideoIconLarge, " +
                ".coreSpriteVideoIconSmall, " +
                ".coreSpriteVideoNux, " +
                ".coreSpriteViewCount," +
                ".glyphsSpriteShare__outline__24__grey_9.u-__7," +
                ".glyphsSpriteComment_like.u-__7," +
                ".glyphsSpriteMobile_nav_type_logo.u-__7, " +
                ".coreSpriteWindowsStoreButton," +
                ".glyphsSpriteFB_Logo, " +
                ".glyphsSpriteFacebook__outline__24__grey_9," +
                ".glyphsSpriteApp_messenger__outline__24__grey_9," +
                ".glyphsSpriteApp_whatsapp__outline__24__grey_9," +
                ".glyphsSpriteApp_twitter__outline__24__grey_9," +
                ".glyphsSpriteMail__outline__24__grey_9," +
                ".glyphsSpriteLink__outline__24__grey_9, " +
                ".glyphsSpriteLite_app_icon," +
                ".glyphsSpriteSearch," +
                ".glyphsSpriteAdd__outline__24__grey_9," +
                ".glyphsSpriteInfo__outline__24__grey_9, " +
                ".glyphsSpriteInput_clear," +
                ".glyphsSpriteCall__outline__24__grey_9," +
                ".glyphsSpritePhoto__outline__24__grey_9," +
                ".glyphsSpriteGlyph_volume_off, " +
                ".glyphsSpriteGrey_Close" +
                "{-webkit-filter: brightness(0) invert(" + invertFactor + ") !important;}";


        // Both conditions must hold. With black text, the explore tag icon keeps its own styling.
        if (invertFactor == 1 && fullColoring) {
            css += ".s4Iyt{filter: brightness(0) invert(1);}"; //Explore Tag Icon White
        }
        return css;
    }
}
