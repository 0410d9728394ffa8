package com.calnelor.mrskin.model.data;

/** Payload of a RetroFitRequestEngine call that no screen reads yet. */
public class ConversationInfoData {
}
