package com.torderix.metro.sharedata.event;

/**
 * 隐私政策的同意事件
 */
public class UserConsentPrivacyPolicyEvent {
}
