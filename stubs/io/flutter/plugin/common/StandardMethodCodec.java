// Stand-in for Flutter's StandardMethodCodec: messages pass as objects here, so it only names the codec.
package io.flutter.plugin.common;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}
