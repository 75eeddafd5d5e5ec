// Stand-in for Cloud Functions for Firebase (com.google.firebase.functions.FirebaseFunctions),
// which the registry does not serve. Its "server" keeps every call it receives, in order, in
// FirebaseFunctions.receivedCalls, where a test can read them; the functions return no data.
package com.google.firebase.functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseFunctions {

    /**
     * One call received by the server side: the callable's name and the data it was sent.
     */
    public static class ReceivedCall {
        public final String name;
        public final Object data;

        ReceivedCall(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public static final List<ReceivedCall> receivedCalls = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseFunctions instance;

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
