/*
 * Data source class that only calls its parent's constructor.
 */
package com.lanronia.dt.component.jdbc;

public class XMLDataSource extends AbstractNonRelationalDataSource {

	public XMLDataSource(){
	super();
	}

}
