// Stand-in for the KT olleh in-app SDK's API response type; the stand-in store never sends one.
package com.kt.olleh.inapp.net;

public class Response {
}
