// Stand-in for PiracyChecker PirateApp: an unauthorised app found on the device (none is ever reported here).
package com.github.javiersantos.piracychecker.enums;

public final class PirateApp {
    private PirateApp() {
    }
}
