package com.brivino.sirui.imp.codec;

/**
 * Binding verification code reply; read like AuthCodeDecoder (the entity also carries the phone the
 * code went to).
 */
public class BingdingAuthCodeDecoder extends AuthCodeDecoder {
}
