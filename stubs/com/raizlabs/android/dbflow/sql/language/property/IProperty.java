// Stands in for DBFlow 4.x (no registry serves it): a column or an expression used in a query.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public interface IProperty extends SQLOperator {
}
