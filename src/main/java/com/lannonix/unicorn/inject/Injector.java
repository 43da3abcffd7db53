package com.lannonix.unicorn.inject;

import dagger.ObjectGraph;

/**
 * Something that fills the @Inject members of objects from its Dagger object graph.
 */
public interface Injector {

    void inject(Object object);

    ObjectGraph getObjectGraph();
}
