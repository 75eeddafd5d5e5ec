// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): any ad of the stand-in ad
// service, as handed to its listeners.
package com.facebook.ads;

public interface Ad {
}
