// Small replacement of the unserved moe.banana.jsonapi2 library, written for this project from
// its callers: names the JSON:API "type" a Resource class stands for. The type "default" marks
// the class that resources of unregistered types are read into.
package moe.banana.jsonapi2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonApi {
    /** The JSON:API type string, e.g. "articles". */
    String type();
}
