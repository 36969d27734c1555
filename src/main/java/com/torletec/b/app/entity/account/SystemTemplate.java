/*
 * Maps a System_Template XML element; every field it maps comes from BaseEntity.
 */
package com.torletec.b.app.entity.account;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Root;

@Root(name ="System_Template",strict = false)
public class SystemTemplate extends BaseEntity {
}
