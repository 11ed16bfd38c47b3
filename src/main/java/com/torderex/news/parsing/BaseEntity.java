/*
 * A mutable Entity whose type is assigned through the public field and whose text accumulates in
 * the builder until read.
 */
package com.torderex.news.parsing;

public class BaseEntity implements Entity {

    public EntityType entityType;
    public StringBuilder data;

    public BaseEntity() {
        this.data = new StringBuilder();
    }

    @Override
    public EntityType getDataType() {
        return this.entityType;
    }

    @Override
    public String getData() {
        return data.toString();
    }
}
