/*
 * A non-relational data source that adds nothing to its inherited behaviour.
 */
package com.lanronia.dt.component.jdbc;

public class ExcelDataSource extends AbstractNonRelationalDataSource
{
}
