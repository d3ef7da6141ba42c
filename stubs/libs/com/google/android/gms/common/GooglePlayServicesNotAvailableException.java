// Stand-in for Google Play services: thrown when the services are missing. The stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
