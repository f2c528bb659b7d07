// Stands in for Google Play services (com.google.android.gms): an API a client is built with, typed by its options.
package com.google.android.gms.common.api;

public class Api<O> {
}
