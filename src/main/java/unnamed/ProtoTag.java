/*
 * Annotation giving a field's tag number and its integer encoding, DEFAULT unless set.
 */
package unnamed;

public @interface ProtoTag {
   IntEncoding intEncoding() default IntEncoding.DEFAULT;

   int tag();
}
