// Stand-in for PiracyChecker Display: how a refusal would be shown.
package com.github.javiersantos.piracychecker.enums;

public enum Display {
    DIALOG
}
