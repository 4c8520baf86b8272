/*
 * Produces JavaScript snippets that run inside a page shown in a WebView and report results only
 * as alert text of the form label, colon, value, such as 'PhotoSrc: ...' or 'NoMore: EndService'.
 * Some methods inject their script at once through loadUrl on a WebView or WebViewCore. Others
 * only return the javascript: string for the caller to load later. Whatever handles the page's
 * alerts has to match these labels. Several loops end with a NoMore alert to mark the end of a
 * batch. No state is kept between calls.
 */
package app.theme;

import android.os.Handler;
import android.webkit.WebView;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

public class InstagramScripts {
    /**
     * When the album container exists, the next button is clicked val minus one times, and
     * MissionCompleted is alerted. For example, val "3" clicks at i=1 and i=2. val is spliced into
     * the loop bound as raw text, so it must be a numeric string. When there is no album, the
     * single post's video src is reported, or its image src if it has no video.
     */
    public void loadAlbumMedia(final WebView view, String val) {
        view.loadUrl("javascript: " +
            "(function() {" +
            "    var isAlbumSection = document.querySelector('#react-root > section > main > div > div > article > div._97aPb.wKWK0 > div > div > div.ijCUd._3eoV-.IjCL9._19dxx') !== null;" +
            "    if (isAlbumSection) {" +
            "        for (var i = 1; i < " + val + "; i += 1) {" +
            "            document.querySelector('#react-root > section > main > div > div > article > div._97aPb.wKWK0 > div > div > div.tN4sQ.zRsZI > button._6CZji').click()" +
            "        }" +
            "        alert('AlertPositionOfViewBackground: ' + 'MissionCompleted')" +
            "    } else {" +
            "        var VideoExist = document.querySelector('div._97aPb').querySelector('video') !== null;" +
            "        var PhotoExist = document.querySelector('div._97aPb').querySelector('img') !== null;" +
            "        if (VideoExist) {" +
            "            alert('VideoSrc: ' + document.querySelector('div._97aPb').querySelector('video').src)" +
            "        } else if (PhotoExist) {" +
            "            alert('PhotoSrc: ' + document.querySelector('div._97aPb').querySelector('img').src)" +
            "        }" +
            "    }" +
            "})()");
    }

    //Username from Messages
    public void readUserMessages(final WebViewCore core) {
        // Walks each thread row. For row i it reads the i-th element of five other class lists, so
        // each of those lists must be at least as long as the row list. Otherwise the lookup
        // throws inside the page and the loop stops. After the last row it alerts NoMore:
        // EndService. With zero rows nothing is alerted at all, not even the end marker.
        core.loadUrl("javascript: " +
            "(function() {" +
            "    var divs = document.getElementsByClassName('Igw0E rBNOH YBx95 ybXk5 _4EzTm soMvl');" +
            "    for (var i = 0; i < divs.length; i++) {" +
            "        alert('Username: ' + document.getElementsByClassName('_7UhW9 xLCgt qyrsm KV-D4 uL8Hv')[i].textContent);" +
            "        alert('UserMessage: ' + document.getElementsByClassName('_7UhW9 xLCgt qyrsm KV-D4 se6yk')[i].textContent);" +
            "        alert('UserImgSrc: ' + document.getElementsByClassName('_6q-tv')[i].src);" +
            "        alert('UserHrefGrabChatID: ' + document.getElementsByClassName('-qQT3 _0mzm-')[i].href);" +
            "        alert('DateTime: ' + document.getElementsByClassName('Nzb55')[i].outerHTML);" +
            "        if (i == divs.length - 1) {" +
            "            alert('NoMore: ' +'EndService');" +
            "        }" +
            "    }" +
            "})()");
    }

    /**
     * Runs as a top-level statement rather than inside a function. divItem is therefore declared
     * on the page's global scope and is reused by checkNotificationExists. The result is Exists
     * when at least one thread row is present.
     */
    public void checkMessagesExist(WebViewCore core) {
        core.loadUrl("javascript: " +
            "var divItem = document.getElementsByClassName('Igw0E rBNOH YBx95 ybXk5 _4EzTm soMvl')[0];" +
            "if (divItem) {" +
            "    alert('DoesMessagesExist:Exists');" +
            "} else {" +
            "    alert('DoesMessagesExist:NoExists');" +
            "}");
    }

    /**
     * Same pattern, keyed on the first YFq-A element. readNotificationDetails reads the author
     * title and inside text from that same element.
     */
    public void checkNotificationExists(WebViewCore core) {
        core.loadUrl("javascript: " +
            "var divItem = document.getElementsByClassName('YFq-A')[0];" +
            "if (divItem) {" +
            "    alert('NotificationExist:Exists');" +
            "} else {" +
            "    alert('NotificationExist:NoExists');" +
            "}");
    }

    //DateTime from Notifications
    public void readNotificationDates(final WebViewCore core) {
        // Sends one DateTime alert per row. After the last row it also sends the row count and
        // NoMore: EndThisLoop. For example, 3 rows give 3 DateTime alerts, then
        // HowManyUnreadNotification: 3, then the end marker. Zero rows emit nothing, so the caller
        // gets no count or end marker in that case.
        core.loadUrl("javascript: " +
            "(function() {" +
            "    var divs = document.getElementsByClassName('Igw0E rBNOH YBx95 ybXk5 _4EzTm soMvl');" +
            "    for (var i = 0; i < divs.length; i++) {" +
            "        alert('DateTime: ' + document.getElementsByClassName('Nzb55')[i].outerHTML);" +
            "        if (i == divs.length - 1) {" +
            "            alert('HowManyUnreadNotification: ' +divs.length);" +
            "            alert('NoMore: ' +'EndThisLoop');" +
            "        }" +
            "    }" +
            "})()");
    }

    //Username Details from Notifications
    public void readNotificationDetails(WebViewCore core) {
        // Each field falls back to a No... placeholder, so the receiver always gets one alert per
        // label before NoMore. The fallback guards the final lookup and the outer iTMfC or YFq-A
        // element it is read from.
        core.loadUrl("javascript: " +
            "(function() {" +
            //UserProfile
            "    if (document.getElementsByClassName('_6q-tv')[0]) {" +
            "        alert('UserImgSrc: ' + document.getElementsByClassName('_6q-tv')[0].src);" +
            "    } else {" +
            "        alert('UserImgSrc: NoUserImgSrc');" +
            "    }" +
            //LikedImage
            "    if (document.getElementsByClassName('iTMfC')[0] && document.getElementsByClassName('iTMfC')[0].getElementsByClassName('FFVAD')[0]) {" +
            "        alert('LikedImage: ' + document.getElementsByClassName('iTMfC')[0].getElementsByClassName('FFVAD')[0].src);" +
            "    } else {" +
            "        alert('LikedImage: NoLikedImage');" +
            "    }" +
            //Notification Url Link
            "    if (document.getElementsByClassName('iTMfC')[0] && document.getElementsByClassName('iTMfC')[0].getElementsByClassName('kIKUG H-dnq')[0]) {" +
            "        alert('Notification Url Link: ' + document.getElementsByClassName('iTMfC')[0].getElementsByClassName('kIKUG H-dnq')[0].href);" +
            "    } else {" +
            "        alert('Notification Url Link: NoNotification');" +
            "    }" +
            //AuthorTitle
            "    if (document.getElementsByClassName('YFq-A')[0] && document.getElementsByClassName('YFq-A')[0].getElementsByClassName('FPmhX notranslate yrJyr')[0]) {" +
            "        alert('Author Title: ' + document.getElementsByClassName('YFq-A')[0].getElementsByClassName('FPmhX notranslate yrJyr')[0].textContent);" +
            "    } else {" +
            "        alert('Author Title: NoAuthorTitle');" +
            "    }" +
            //Inside Text
            "    if (document.getElementsByClassName('YFq-A')[0]) {" +
            "        alert('Inside Text: ' + document.getElementsByClassName('YFq-A')[0].textContent);" +
            "    } else {" +
            "        alert('Inside Text: NoInsideText');" +
            "    }" +
            //DateTime
            "    if (document.getElementsByClassName('HsXaJ Nzb55')[0]) {" +
            "        alert('DateTime: ' + document.getElementsByClassName('HsXaJ Nzb55')[0].outerHTML);" +
            "    } else {" +
            "        alert('DateTime: NoDateTime');" +
            "    }" +
            //closeService
            "    alert('NoMore: ' + 'EndService');" +
            "})()");
    }

    //Grab Username (0), ProfilePic (1) or UserDisplayName (2)
    public String userInfoScript(int mValue) {
        // Each branch alerts a labelled value, or the literal '0' when its marker class is absent.
        // Any mValue other than 0, 1 or 2 returns an empty string instead of a script.
        switch (mValue) {
            case 0:
                return "javascript:" +
                    "(function() { " +
                    "if (document.getElementsByClassName('nZSzR').length > 0) {" +
                    " alert('Username: '+ document.getElementsByClassName('nZSzR')[0].textContent)" +
                    "} else {alert('Username: '+ '0') }})()";
            case 1:
                // The IalUJ and _2dbep checks only test for a marker class. The src is then read
                // from a different class, be6sR or _6q-tv, so that element must also exist or the
                // script throws in the page.
                return "javascript: " +
                    "(function() {" +
                    "    if (document.getElementsByClassName('IalUJ').length > 0) {" +
                    "        alert('ProfilePic: ' + document.getElementsByClassName('be6sR')[0].src)" +
                    "    } else if (document.getElementsByClassName('_2dbep').length > 0) {" +
                    "        alert('ProfilePic: ' + document.getElementsByClassName('_6q-tv')[0].src)" +
                    "    } else {" +
                    "        alert('ProfilePic: ' + '0')" +
                    "    }" +
                    "})()";
            case 2:
                return "javascript:" +
                    "(function() { " +
                    "if (document.getElementsByClassName('rhpdm').length > 0) {" +
                    " alert('UserDisplayName: '+ document.getElementsByClassName('rhpdm')[0].innerHTML)" +
                    "} else {alert('UserDisplayName: '+ '0') }})()";
            default:
                return "";
        }
    }

    //Grab CurrentProfileSrc
    public void loadProfileImage(WebView view, String url) {
        // A null view is ignored, but url must not be null because it is dereferenced below.
        if (view != null) {
            // The header script is skipped for the root page, stories, posts, explore, account
            // pages, and resource, logging or API requests. It runs only for addresses that may be
            // profile pages. The root is matched with equals; the other patterns use startsWith or
            // contains.
            if (!url.startsWith("https://www.instagram.com/stories/") &&
                    !url.equals("https://www.instagram.com/") &&
                    !url.startsWith("https://www.instagram.com/p/") &&
                    !url.startsWith("https://www.instagram.com/explore/") &&
                    !url.startsWith("https://www.instagram.com/accounts/") &&
                    !url.startsWith("https://www.instagram.com/client_error/") &&
                    !url.startsWith("https://www.instagram.com/static/") &&
                    !url.startsWith("https://www.instagram.com/logging_client_events/") &&
                    !url.contains(".js") &&
                    !url.startsWith("https://www.instagram.com/ajax/bz") &&
                    !url.contains("https://www.instagram.com/qp/") &&
                    !url.startsWith("https://www.instagram.com/graphql") &&
                    !url.contains("https://graph.instagram.com") &&
                    !url.startsWith("https://scontent-sof1-1.cdninstagram.com")
            ) {
                // ReloadAgain is sent when the profile header is not yet in the DOM, so the
                // receiver can retry later.
                view.loadUrl("javascript: " +
                    "(function() {" +
                    "    if (document.querySelector('#react-root > section > main > div > header > div') !== null) {" +
                    "        alert('ProfileUserSrc: ' + document.querySelector('#react-root > section > main > div > header > div').querySelector('img').getAttribute('src'))" +
                    "    } else {" +
                    "        alert('ProfileUserSrc: ReloadAgain')" +
                    "    }" +
                    "})()");
            }
        }
    }

    //With Delay Time unless requested immediately
    public void loadMediaDelayed(final WebView view, final String url, boolean url1) {
        // When url1 is true, the media script runs at once. Otherwise it is posted one second
        // later on a Handler bound to the calling thread's Looper. This path must therefore be
        // called from a thread that has a Looper, such as the UI thread, where the WebView is also
        // touched.
        if (url1) {
            loadMediaSrc(view, url);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMediaSrc(view, url);
                }
            }, 1000);
        }
    }

    //Grab MediaSrc
    public void loadMediaSrc(WebView view, String url) {
        // Story pages get two separate scripts, one for the photo class and one for the video
        // class. Each runs on its own, so a missing element in one does not stop the other from
        // alerting.
        if (url.contains("https://www.instagram.com/stories/")) {
            view.loadUrl("javascript:(function() { alert('PhotoSrc: '+ document.getElementsByClassName('y-yJ5   ')[0].src) })()");
            view.loadUrl("javascript:(function() { alert('VideoSrc: '+ document.getElementsByClassName('y-yJ5  OFkrO')[0].currentSrc) })()");
        } else {
            // For an album, the script scans the children of the album list for class 'Yi5aA
            // XCodT'. It alerts each match and keeps the last matching 1-based index, which then
            // picks the li of the visible slide. For example, 4 children with the match at the 2nd
            // give AlertPositionOfView: 2 followed by the src from li 2. No match gives
            // ArrayAlbumSrc: Empty, and an empty list gives AlbumZeroItem. Outside an album, a
            // video is preferred over an image, and nothing is alerted if the post has neither.
            view.loadUrl("javascript: " +
                "(function() {" +
                "    var isAlbumSection = document.querySelector('#react-root > section > main > div > div > article > div._97aPb.wKWK0 > div > div > div.ijCUd._3eoV-.IjCL9._19dxx') !== null;" +
                "    if (isAlbumSection) {" +
                "        var listItems = document.querySelector('#react-root > section > main > div > div > article > div._97aPb.wKWK0 > div > div > div.ijCUd._3eoV-.IjCL9._19dxx').childElementCount;" +
                "        if (listItems !== 0) {" +
                "            var mDivChildren = '#react-root > section > main > div > div > article > div._97aPb.wKWK0 > div > div > div.ijCUd._3eoV-.IjCL9._19dxx > div:nth-child';" +
                "            var mPositionOfView = 0;" +
                "            for (var i = 1; i <= listItems; i += 1) {" +
                "                if (document.querySelector(mDivChildren + '(' + i + ')').className == 'Yi5aA XCodT') {" +
                "                    mPositionOfView = i;" +
                "                    alert('AlertPositionOfView: ' + mPositionOfView)" +
                "                }" +
                "            }" +
                "            var VideoExist = mPositionOfView !== 0 && document.querySelector('div.tN4sQ.zRsZI > div > div > div > ul > li:nth-child(' + mPositionOfView + ')').querySelector('video') !== null;" +
                "            var PhotoExist = mPositionOfView !== 0 && document.querySelector('div.tN4sQ.zRsZI > div > div > div > ul > li:nth-child(' + mPositionOfView + ')').querySelector('img') !== null;" +
                "            if (VideoExist) {" +
                "                alert('VideoSrc: ' + document.querySelector('div.tN4sQ.zRsZI > div > div > div > ul > li:nth-child(' + mPositionOfView + ')').querySelector('video').getAttribute('src'));" +
                "            } else if (PhotoExist) {" +
                "                alert('PhotoSrc: ' + document.querySelector('div.tN4sQ.zRsZI > div > div > div > ul > li:nth-child(' + mPositionOfView + ')').querySelector('img').getAttribute('src'));" +
                "            } else {" +
                "                alert('ArrayAlbumSrc: Empty');" +
                "            }" +
                "        } else {" +
                "            alert('AlbumZeroItem')" +
                "        }" +
                "    } else {" +
                "        var VideoExist = document.querySelector('div._97aPb').querySelector('video') !== null;" +
                "        var PhotoExist = document.querySelector('div._97aPb').querySelector('img') !== null;" +
                "        if (VideoExist) {" +
                "            alert('VideoSrc: ' + document.querySelector('div._97aPb').querySelector('video').src)" +
                "        } else if (PhotoExist) {" +
                "            alert('PhotoSrc: ' + document.querySelector('div._97aPb').querySelector('img').src)" +
                "        }" +
                "    }" +
                "})()");
        }
    }

    /**
     * The listener on the first VUU41 element waits 300 ms before acting. A second click inside
     * that window clears the timer, so a double click reports nothing. A single click alerts the
     * target's src unless its class contains _6q-tv, f_Y_g or DKxoN. A target whose class begins
     * with CGckf also reports the first sibling's currentSrc, then pauses that sibling and rewinds
     * it to 0.
     */
    public String photoClickScript() {
        return "javascript: " +
            "(function() {" +
            "    var clickTimer = null;" +
            "    document.getElementsByClassName('VUU41')[0].addEventListener('click', function(event) {" +
            "        var source = event.target || event.srcElement;" +
            "        if (clickTimer == null) {" +
            "            clickTimer = setTimeout(function() {" +
            "                clickTimer = null;" +
            "                if (source.className.indexOf('_6q-tv') == -1 &&" +
            "                    source.className.indexOf('f_Y_g') == -1 &&" +
            "                    source.className.indexOf('DKxoN') == -1) {" +
            "                    alert('PhotoClickElement: ' + source.src);" +
            "                }" +
            "                if (source.className.indexOf('CGckf') == 0) {" +
            "                    alert('VideoClickElement: ' + source.parentElement.childNodes[0].currentSrc);" +
            "                    source.parentElement.childNodes[0].pause();" +
            "                    source.parentElement.childNodes[0].currentTime = 0;" +
            "                }" +
            "            }, 300)" +
            "        } else {" +
            "            clearTimeout(clickTimer);" +
            "            clickTimer = null;" +
            "        }" +
            "    });" +
            "})()";
    }

    /**
     * element and message are placed inside single quotes without escaping, so neither may contain
     * a quote or a backslash. The listener is attached only to the first element with that class,
     * and the script throws in the page if there is none.
     */
    public String addClickListenerScript(String element, String message) {
        return "javascript: " +
            "document.getElementsByClassName('" + element + "')[0].addEventListener('click', function (event) {" +
            "            alert('" + message + "');" +
            "        });";
    }

    /**
     * topClass is inserted as a property path on document. For example, 'body' yields
     * document.body.scrollTo. When useWindow is true, the whole window scrolls and topClass is
     * ignored.
     */
    public String scrollToTopScript(boolean useWindow, String topClass) {
        if (useWindow) {
            return "javascript:window.scrollTo({top:0, behavior:'smooth'})";
        }
        return "javascript:document." + topClass + ".scrollTo({top: 0, behavior: 'smooth'});";
    }

    /**
     * Calls the native click method on the first element matching the CSS selector; element is
     * inserted unescaped inside single quotes.
     */
    public String clickScript(String element) {
        return "javascript:document.querySelector('" + element + "').click();";
    }

    /**
     * Instead of calling click, this builds an HTMLEvents event initialised as bubbling and
     * cancelable and dispatches it on the first match. l and e are assigned without var, so they
     * land on the page's global object.
     */
    public String clickElementScript(String element) {
        return "javascript:(function(){l=document.querySelector('" + element + "');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()";
    }
}
