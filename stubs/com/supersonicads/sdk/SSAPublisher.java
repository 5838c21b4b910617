// Stand-in for the offer wall service's publisher type: the app only declares a field of it.
package com.supersonicads.sdk;

public interface SSAPublisher {
}
