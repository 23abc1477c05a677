/*
 * Adapts the platform's lookup to a one-argument function over an Integer, choosing the overload
 * by kind.
 */
package app.service2;

import kotlin.jvm.functions.Function1;

public final class ItemLookupFunction
implements Function1 {
    public final int kind;
    public final BoxService service;

    public ItemLookupFunction(BoxService boxService, int n) {
        this.kind = n;
        this.service = boxService;
    }

    @Override
    public final Object invoke(Object object) {
        // kind 0 passes the Integer object as is; any other kind unboxes it to int first, so a
        // null argument fails with NullPointerException there.
        switch (this.kind) {
            default: {
                return ((BoxPlatform)this.service.platform).lookup(((Integer)object).intValue());
            }
            case 0: 
        }
        return ((BoxPlatform)this.service.platform).lookup((Integer)object);
    }
}
