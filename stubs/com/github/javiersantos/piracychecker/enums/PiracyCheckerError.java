// Stand-in for PiracyChecker PiracyCheckerError: why a licence check refused.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_LICENSED
}
