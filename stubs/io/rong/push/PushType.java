// Stand-in for the push SDK's vendor type (not served): the stand-in has one channel.
package io.rong.push;

public enum PushType {
    RONG
}
