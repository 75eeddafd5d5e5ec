// Stand-in for Cloud Functions' HttpsCallableReference (com.google.firebase.functions): a call
// is handed to the recording server side in FirebaseFunctions.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        FirebaseFunctions.receivedCalls.add(new FirebaseFunctions.ReceivedCall(name, data));
        return Tasks.forResult(new HttpsCallableResult(null));
    }
}
