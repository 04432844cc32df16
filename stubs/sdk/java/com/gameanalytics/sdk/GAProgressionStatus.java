// Stand-in for the GameAnalytics SDK's GAProgressionStatus (not served here): the status of a progression event.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Undefined, Start, Complete, Fail
}
