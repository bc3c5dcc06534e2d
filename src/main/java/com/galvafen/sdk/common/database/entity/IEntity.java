package com.galvafen.sdk.common.database.entity;

/**
 * Base of the classes stored by SQLiteDatabaseHolder; each is annotated with @Entity.
 */
public abstract class IEntity {
}
