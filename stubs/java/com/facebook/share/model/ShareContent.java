// Stand-in for the Facebook SDK's ShareContent: the common type of shareable content.
package com.facebook.share.model;

public abstract class ShareContent {
}
