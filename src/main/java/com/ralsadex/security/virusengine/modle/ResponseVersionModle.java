package com.ralsadex.security.virusengine.modle;

/**
 * Version block of a cloud answer; the engine reads nothing from it.
 */
public class ResponseVersionModle {
}
