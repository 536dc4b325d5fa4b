// Stand-in for DataFixerUpper: com.mojang.datafixers.kinds.App (a value of type A "inside" F; here only a marker).
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
