// Stand-in for the GameAnalytics SDK's GAResourceFlowType (not served here): the flow of a resource event.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Undefined, Source, Sink
}
