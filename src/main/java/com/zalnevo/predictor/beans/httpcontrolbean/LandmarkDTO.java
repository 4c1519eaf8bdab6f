/*
 * Holds 83 untyped values, one per named face region such as chin and side contours, eye and
 * eyebrow points, lip contours and nose points, and exposes each through a matching getter and
 * setter pair. There is no computation or validation: a setter stores its argument in the field of
 * the same name, and the getter hands back that same reference. Every field starts as null, so any
 * value reads as null until its setter has run. Each field is declared Object, so callers decide
 * what is stored and must cast when they read it.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

/**
 * Only the implicit no-argument constructor exists, so an instance starts empty and is filled one
 * setter at a time. equals, hashCode and toString are inherited from Object, so two instances
 * holding identical values are still unequal and compare by identity.
 */
public class LandmarkDTO {
    /**
     * The chin contour stands alone, and the outline points below come in two numbered runs of
     * nine, left1 to left9 and right1 to right9, which gives 1 + 9 + 9 = 19 contour values.
     */
    private Object contour_chin;
    /**
     * The digit is only part of each name: the class keeps no array or list, so nothing ties
     * contour_left1 to contour_left2, orders them, or checks that all nine have been set.
     */
    private Object contour_left1 ;
    private Object contour_left2 ;
    private Object contour_left3 ;
    private Object contour_left4 ;
    private Object contour_left5 ;
    private Object contour_left6 ;
    private Object contour_left7 ;
    private Object contour_left8 ;
    private Object contour_left9 ;
    /**
     * The right run mirrors the left one name for name, so code that walks both sides has to reach
     * all 18 numbered fields one by one through their accessors.
     */
    private Object contour_right1;
    private Object contour_right2;
    private Object contour_right3;
    private Object contour_right4;
    private Object contour_right5;
    private Object contour_right6;
    private Object contour_right7;
    private Object contour_right8;
    private Object contour_right9;
    /**
     * Ten left-eye values: bottom, center, top, pupil, two corners and four quarter points. The
     * right eye further down repeats the same ten suffixes under the right_eye prefix.
     */
    private Object left_eye_bottom ;
    private Object left_eye_center ;
    private Object left_eye_left_corner ;
    private Object left_eye_lower_left_quarter ;
    private Object left_eye_lower_right_quarter ;
    private Object left_eye_pupil ;
    private Object left_eye_right_corner ;
    private Object left_eye_top ;
    private Object left_eye_upper_left_quarter;
    private Object left_eye_upper_right_quarter;
    /**
     * Eight left-eyebrow values: two corners, an upper and a lower middle, and four quarter
     * points. The right_eyebrow group at the end has the same eight suffixes.
     */
    private Object left_eyebrow_left_corner    ;
    private Object left_eyebrow_lower_left_quarter ;
    private Object left_eyebrow_lower_middle ;
    private Object left_eyebrow_lower_right_quarter ;
    private Object left_eyebrow_right_corner ;
    private Object left_eyebrow_upper_left_quarter ;
    private Object left_eyebrow_upper_middle ;
    private Object left_eyebrow_upper_right_quarter;
    /**
     * Eighteen mouth values: the two corners, the top and bottom of each lip, and three numbered
     * contour points per side for each lip, which gives 2 + 4 + 12 = 18.
     */
    private Object mouth_left_corner ;
    private Object mouth_lower_lip_bottom ;
    private Object mouth_lower_lip_left_contour1 ;
    private Object mouth_lower_lip_left_contour2 ;
    private Object mouth_lower_lip_left_contour3 ;
    private Object mouth_lower_lip_right_contour1 ;
    private Object mouth_lower_lip_right_contour2 ;
    private Object mouth_lower_lip_right_contour3 ;
    private Object mouth_lower_lip_top ;
    private Object mouth_right_corner ;
    private Object mouth_upper_lip_bottom ;
    private Object mouth_upper_lip_left_contour1 ;
    private Object mouth_upper_lip_left_contour2 ;
    private Object mouth_upper_lip_left_contour3 ;
    private Object mouth_upper_lip_right_contour1 ;
    private Object mouth_upper_lip_right_contour2 ;
    private Object mouth_upper_lip_right_contour3 ;
    private Object mouth_upper_lip_top ;
    /**
     * Ten nose values: three numbered contour points per side, one lower-middle contour point, and
     * separate left, right and tip points, which gives 3 + 3 + 1 + 3 = 10.
     */
    private Object nose_contour_left1 ;
    private Object nose_contour_left2 ;
    private Object nose_contour_left3 ;
    private Object nose_contour_lower_middle ;
    private Object nose_contour_right1 ;
    private Object nose_contour_right2 ;
    private Object nose_contour_right3 ;
    private Object nose_left ;
    private Object nose_right ;
    private Object nose_tip ;
    /**
     * Right-eye group. With the groups above, the class totals 19 + 10 + 8 + 18 + 10 + 10 + 8 = 83
     * fields, each with exactly one getter and one setter.
     */
    private Object right_eye_bottom ;
    private Object right_eye_center ;
    private Object right_eye_left_corner ;
    private Object right_eye_lower_left_quarter;
    private Object right_eye_lower_right_quarter ;
    private Object right_eye_pupil ;
    private Object right_eye_right_corner ;
    private Object right_eye_top ;
    private Object right_eye_upper_left_quarter ;
    private Object right_eye_upper_right_quarter ;
    /**
     * These eight right-eyebrow values are the last fields. Their accessors are also the last
     * methods of the class, so the declaration order of fields and accessors matches from start to
     * end.
     */
    private Object right_eyebrow_left_corner ;
    private Object right_eyebrow_lower_left_quarter ;
    private Object right_eyebrow_lower_middle ;
    private Object right_eyebrow_lower_right_quarter ;
    private Object right_eyebrow_right_corner ;
    private Object right_eyebrow_upper_left_quarter ;
    private Object right_eyebrow_upper_middle ;
    private Object right_eyebrow_upper_right_quarter ;

    /**
     * Each getter is named get plus the field name with only its first letter upper-cased and the
     * underscores kept. By the JavaBeans decapitalize rule, getContour_chin therefore maps back to
     * the property name contour_chin. Renaming just the accessors changes the property name that
     * bean tooling sees; for example, getContourChin would yield contourChin.
     */
    public Object getContour_chin() {
        // On a fresh instance this returns null, because the field has no initializer and nothing
        // else in the class assigns it.
        return contour_chin;
    }

    /**
     * The setter assigns the reference directly. Null is accepted and simply clears the value, and
     * a later call replaces an earlier one: after setContour_chin(a) and then setContour_chin(b),
     * getContour_chin() returns b.
     */
    public void setContour_chin(Object contour_chin) {
        // The argument is stored, not copied. If the stored object is mutable, changes the caller
        // later makes through its own reference show up through the getter as well.
        this.contour_chin = contour_chin;
    }

    /**
     * The same pattern repeats for all eighteen numbered contour accessors. The digit survives in
     * the derived property name, so this pair maps to contour_left1, not contour_left.
     */
    public Object getContour_left1() {
        return contour_left1;
    }

    public void setContour_left1(Object contour_left1) {
        this.contour_left1 = contour_left1;
    }

    public Object getContour_left2() {
        return contour_left2;
    }

    public void setContour_left2(Object contour_left2) {
        this.contour_left2 = contour_left2;
    }

    public Object getContour_left3() {
        return contour_left3;
    }

    public void setContour_left3(Object contour_left3) {
        this.contour_left3 = contour_left3;
    }

    public Object getContour_left4() {
        return contour_left4;
    }

    public void setContour_left4(Object contour_left4) {
        this.contour_left4 = contour_left4;
    }

    public Object getContour_left5() {
        return contour_left5;
    }

    public void setContour_left5(Object contour_left5) {
        this.contour_left5 = contour_left5;
    }

    public Object getContour_left6() {
        return contour_left6;
    }

    public void setContour_left6(Object contour_left6) {
        this.contour_left6 = contour_left6;
    }

    public Object getContour_left7() {
        return contour_left7;
    }

    public void setContour_left7(Object contour_left7) {
        this.contour_left7 = contour_left7;
    }

    public Object getContour_left8() {
        return contour_left8;
    }

    public void setContour_left8(Object contour_left8) {
        this.contour_left8 = contour_left8;
    }

    public Object getContour_left9() {
        return contour_left9;
    }

    public void setContour_left9(Object contour_left9) {
        this.contour_left9 = contour_left9;
    }

    /**
     * The right-side accessors are declared in order 1 to 9 like the left ones, but nothing relies
     * on that order. Class.getDeclaredMethods returns methods in no particular order, so
     * reflective code cannot count on source order.
     */
    public Object getContour_right1() {
        return contour_right1;
    }

    public void setContour_right1(Object contour_right1) {
        this.contour_right1 = contour_right1;
    }

    public Object getContour_right2() {
        return contour_right2;
    }

    public void setContour_right2(Object contour_right2) {
        this.contour_right2 = contour_right2;
    }

    public Object getContour_right3() {
        return contour_right3;
    }

    public void setContour_right3(Object contour_right3) {
        this.contour_right3 = contour_right3;
    }

    public Object getContour_right4() {
        return contour_right4;
    }

    public void setContour_right4(Object contour_right4) {
        this.contour_right4 = contour_right4;
    }

    public Object getContour_right5() {
        return contour_right5;
    }

    public void setContour_right5(Object contour_right5) {
        this.contour_right5 = contour_right5;
    }

    public Object getContour_right6() {
        return contour_right6;
    }

    public void setContour_right6(Object contour_right6) {
        this.contour_right6 = contour_right6;
    }

    public Object getContour_right7() {
        return contour_right7;
    }

    public void setContour_right7(Object contour_right7) {
        this.contour_right7 = contour_right7;
    }

    public Object getContour_right8() {
        return contour_right8;
    }

    public void setContour_right8(Object contour_right8) {
        this.contour_right8 = contour_right8;
    }

    public Object getContour_right9() {
        return contour_right9;
    }

    public void setContour_right9(Object contour_right9) {
        this.contour_right9 = contour_right9;
    }

    /**
     * Left-eye accessors. With Object as both parameter and return type, a setter accepts a
     * number, string, map or any other object. A caller reading a point back gets it typed as
     * Object and must know the concrete type that was stored before casting.
     */
    public Object getLeft_eye_bottom() {
        return left_eye_bottom;
    }

    public void setLeft_eye_bottom(Object left_eye_bottom) {
        this.left_eye_bottom = left_eye_bottom;
    }

    public Object getLeft_eye_center() {
        return left_eye_center;
    }

    public void setLeft_eye_center(Object left_eye_center) {
        this.left_eye_center = left_eye_center;
    }

    public Object getLeft_eye_left_corner() {
        return left_eye_left_corner;
    }

    public void setLeft_eye_left_corner(Object left_eye_left_corner) {
        this.left_eye_left_corner = left_eye_left_corner;
    }

    public Object getLeft_eye_lower_left_quarter() {
        return left_eye_lower_left_quarter;
    }

    public void setLeft_eye_lower_left_quarter(Object left_eye_lower_left_quarter) {
        this.left_eye_lower_left_quarter = left_eye_lower_left_quarter;
    }

    public Object getLeft_eye_lower_right_quarter() {
        return left_eye_lower_right_quarter;
    }

    public void setLeft_eye_lower_right_quarter(Object left_eye_lower_right_quarter) {
        this.left_eye_lower_right_quarter = left_eye_lower_right_quarter;
    }

    /**
     * left_eye_pupil and left_eye_center are independent fields: setting one neither derives nor
     * updates the other, and either can be null while the other is set.
     */
    public Object getLeft_eye_pupil() {
        return left_eye_pupil;
    }

    public void setLeft_eye_pupil(Object left_eye_pupil) {
        this.left_eye_pupil = left_eye_pupil;
    }

    public Object getLeft_eye_right_corner() {
        return left_eye_right_corner;
    }

    public void setLeft_eye_right_corner(Object left_eye_right_corner) {
        this.left_eye_right_corner = left_eye_right_corner;
    }

    public Object getLeft_eye_top() {
        return left_eye_top;
    }

    public void setLeft_eye_top(Object left_eye_top) {
        this.left_eye_top = left_eye_top;
    }

    public Object getLeft_eye_upper_left_quarter() {
        return left_eye_upper_left_quarter;
    }

    public void setLeft_eye_upper_left_quarter(Object left_eye_upper_left_quarter) {
        this.left_eye_upper_left_quarter = left_eye_upper_left_quarter;
    }

    public Object getLeft_eye_upper_right_quarter() {
        return left_eye_upper_right_quarter;
    }

    public void setLeft_eye_upper_right_quarter(Object left_eye_upper_right_quarter) {
        this.left_eye_upper_right_quarter = left_eye_upper_right_quarter;
    }

    /**
     * Eyebrow accessor names such as getLeft_eyebrow_left_corner decapitalize to
     * left_eyebrow_left_corner. Only the first character changes case, so Left_eyebrow becomes
     * left_eyebrow and everything after it stays as written.
     */
    public Object getLeft_eyebrow_left_corner() {
        return left_eyebrow_left_corner;
    }

    public void setLeft_eyebrow_left_corner(Object left_eyebrow_left_corner) {
        this.left_eyebrow_left_corner = left_eyebrow_left_corner;
    }

    public Object getLeft_eyebrow_lower_left_quarter() {
        return left_eyebrow_lower_left_quarter;
    }

    public void setLeft_eyebrow_lower_left_quarter(Object left_eyebrow_lower_left_quarter) {
        this.left_eyebrow_lower_left_quarter = left_eyebrow_lower_left_quarter;
    }

    public Object getLeft_eyebrow_lower_middle() {
        return left_eyebrow_lower_middle;
    }

    public void setLeft_eyebrow_lower_middle(Object left_eyebrow_lower_middle) {
        this.left_eyebrow_lower_middle = left_eyebrow_lower_middle;
    }

    public Object getLeft_eyebrow_lower_right_quarter() {
        return left_eyebrow_lower_right_quarter;
    }

    public void setLeft_eyebrow_lower_right_quarter(Object left_eyebrow_lower_right_quarter) {
        this.left_eyebrow_lower_right_quarter = left_eyebrow_lower_right_quarter;
    }

    public Object getLeft_eyebrow_right_corner() {
        return left_eyebrow_right_corner;
    }

    public void setLeft_eyebrow_right_corner(Object left_eyebrow_right_corner) {
        this.left_eyebrow_right_corner = left_eyebrow_right_corner;
    }

    public Object getLeft_eyebrow_upper_left_quarter() {
        return left_eyebrow_upper_left_quarter;
    }

    public void setLeft_eyebrow_upper_left_quarter(Object left_eyebrow_upper_left_quarter) {
        this.left_eyebrow_upper_left_quarter = left_eyebrow_upper_left_quarter;
    }

    public Object getLeft_eyebrow_upper_middle() {
        return left_eyebrow_upper_middle;
    }

    public void setLeft_eyebrow_upper_middle(Object left_eyebrow_upper_middle) {
        this.left_eyebrow_upper_middle = left_eyebrow_upper_middle;
    }

    public Object getLeft_eyebrow_upper_right_quarter() {
        return left_eyebrow_upper_right_quarter;
    }

    public void setLeft_eyebrow_upper_right_quarter(Object left_eyebrow_upper_right_quarter) {
        this.left_eyebrow_upper_right_quarter = left_eyebrow_upper_right_quarter;
    }

    /**
     * The mouth accessors run in the same alphabetical order as the mouth fields above: left
     * corner, the lower-lip members, right corner, then the upper-lip members.
     */
    public Object getMouth_left_corner() {
        return mouth_left_corner;
    }

    public void setMouth_left_corner(Object mouth_left_corner) {
        this.mouth_left_corner = mouth_left_corner;
    }

    public Object getMouth_lower_lip_bottom() {
        return mouth_lower_lip_bottom;
    }

    public void setMouth_lower_lip_bottom(Object mouth_lower_lip_bottom) {
        this.mouth_lower_lip_bottom = mouth_lower_lip_bottom;
    }

    /**
     * The three numbered lower-lip points per side are separate scalars. Code that needs them as a
     * sequence has to gather them itself, for example by calling getMouth_lower_lip_left_contour1,
     * 2 and 3 in that order.
     */
    public Object getMouth_lower_lip_left_contour1() {
        return mouth_lower_lip_left_contour1;
    }

    public void setMouth_lower_lip_left_contour1(Object mouth_lower_lip_left_contour1) {
        this.mouth_lower_lip_left_contour1 = mouth_lower_lip_left_contour1;
    }

    public Object getMouth_lower_lip_left_contour2() {
        return mouth_lower_lip_left_contour2;
    }

    public void setMouth_lower_lip_left_contour2(Object mouth_lower_lip_left_contour2) {
        this.mouth_lower_lip_left_contour2 = mouth_lower_lip_left_contour2;
    }

    public Object getMouth_lower_lip_left_contour3() {
        return mouth_lower_lip_left_contour3;
    }

    public void setMouth_lower_lip_left_contour3(Object mouth_lower_lip_left_contour3) {
        this.mouth_lower_lip_left_contour3 = mouth_lower_lip_left_contour3;
    }

    public Object getMouth_lower_lip_right_contour1() {
        return mouth_lower_lip_right_contour1;
    }

    public void setMouth_lower_lip_right_contour1(Object mouth_lower_lip_right_contour1) {
        this.mouth_lower_lip_right_contour1 = mouth_lower_lip_right_contour1;
    }

    public Object getMouth_lower_lip_right_contour2() {
        return mouth_lower_lip_right_contour2;
    }

    public void setMouth_lower_lip_right_contour2(Object mouth_lower_lip_right_contour2) {
        this.mouth_lower_lip_right_contour2 = mouth_lower_lip_right_contour2;
    }

    public Object getMouth_lower_lip_right_contour3() {
        return mouth_lower_lip_right_contour3;
    }

    public void setMouth_lower_lip_right_contour3(Object mouth_lower_lip_right_contour3) {
        this.mouth_lower_lip_right_contour3 = mouth_lower_lip_right_contour3;
    }

    public Object getMouth_lower_lip_top() {
        return mouth_lower_lip_top;
    }

    public void setMouth_lower_lip_top(Object mouth_lower_lip_top) {
        this.mouth_lower_lip_top = mouth_lower_lip_top;
    }

    public Object getMouth_right_corner() {
        return mouth_right_corner;
    }

    public void setMouth_right_corner(Object mouth_right_corner) {
        this.mouth_right_corner = mouth_right_corner;
    }

    public Object getMouth_upper_lip_bottom() {
        return mouth_upper_lip_bottom;
    }

    public void setMouth_upper_lip_bottom(Object mouth_upper_lip_bottom) {
        this.mouth_upper_lip_bottom = mouth_upper_lip_bottom;
    }

    public Object getMouth_upper_lip_left_contour1() {
        return mouth_upper_lip_left_contour1;
    }

    public void setMouth_upper_lip_left_contour1(Object mouth_upper_lip_left_contour1) {
        this.mouth_upper_lip_left_contour1 = mouth_upper_lip_left_contour1;
    }

    public Object getMouth_upper_lip_left_contour2() {
        return mouth_upper_lip_left_contour2;
    }

    public void setMouth_upper_lip_left_contour2(Object mouth_upper_lip_left_contour2) {
        this.mouth_upper_lip_left_contour2 = mouth_upper_lip_left_contour2;
    }

    public Object getMouth_upper_lip_left_contour3() {
        return mouth_upper_lip_left_contour3;
    }

    public void setMouth_upper_lip_left_contour3(Object mouth_upper_lip_left_contour3) {
        this.mouth_upper_lip_left_contour3 = mouth_upper_lip_left_contour3;
    }

    public Object getMouth_upper_lip_right_contour1() {
        return mouth_upper_lip_right_contour1;
    }

    public void setMouth_upper_lip_right_contour1(Object mouth_upper_lip_right_contour1) {
        this.mouth_upper_lip_right_contour1 = mouth_upper_lip_right_contour1;
    }

    public Object getMouth_upper_lip_right_contour2() {
        return mouth_upper_lip_right_contour2;
    }

    public void setMouth_upper_lip_right_contour2(Object mouth_upper_lip_right_contour2) {
        this.mouth_upper_lip_right_contour2 = mouth_upper_lip_right_contour2;
    }

    public Object getMouth_upper_lip_right_contour3() {
        return mouth_upper_lip_right_contour3;
    }

    public void setMouth_upper_lip_right_contour3(Object mouth_upper_lip_right_contour3) {
        this.mouth_upper_lip_right_contour3 = mouth_upper_lip_right_contour3;
    }

    public Object getMouth_upper_lip_top() {
        return mouth_upper_lip_top;
    }

    public void setMouth_upper_lip_top(Object mouth_upper_lip_top) {
        this.mouth_upper_lip_top = mouth_upper_lip_top;
    }

    /**
     * Nose contour accessors follow the same get and set pair shape. The three points per side and
     * the lower-middle point share no logic, so setting nose_contour_left1 leaves the others
     * untouched.
     */
    public Object getNose_contour_left1() {
        return nose_contour_left1;
    }

    public void setNose_contour_left1(Object nose_contour_left1) {
        this.nose_contour_left1 = nose_contour_left1;
    }

    public Object getNose_contour_left2() {
        return nose_contour_left2;
    }

    public void setNose_contour_left2(Object nose_contour_left2) {
        this.nose_contour_left2 = nose_contour_left2;
    }

    public Object getNose_contour_left3() {
        return nose_contour_left3;
    }

    public void setNose_contour_left3(Object nose_contour_left3) {
        this.nose_contour_left3 = nose_contour_left3;
    }

    public Object getNose_contour_lower_middle() {
        return nose_contour_lower_middle;
    }

    public void setNose_contour_lower_middle(Object nose_contour_lower_middle) {
        this.nose_contour_lower_middle = nose_contour_lower_middle;
    }

    public Object getNose_contour_right1() {
        return nose_contour_right1;
    }

    public void setNose_contour_right1(Object nose_contour_right1) {
        this.nose_contour_right1 = nose_contour_right1;
    }

    public Object getNose_contour_right2() {
        return nose_contour_right2;
    }

    public void setNose_contour_right2(Object nose_contour_right2) {
        this.nose_contour_right2 = nose_contour_right2;
    }

    public Object getNose_contour_right3() {
        return nose_contour_right3;
    }

    public void setNose_contour_right3(Object nose_contour_right3) {
        this.nose_contour_right3 = nose_contour_right3;
    }

    /**
     * nose_left and nose_right are separate from the numbered nose contour fields. A caller can
     * set one without the other, and no getter falls back to a related field when its own is null.
     */
    public Object getNose_left() {
        return nose_left;
    }

    public void setNose_left(Object nose_left) {
        this.nose_left = nose_left;
    }

    public Object getNose_right() {
        return nose_right;
    }

    public void setNose_right(Object nose_right) {
        this.nose_right = nose_right;
    }

    /**
     * getNose_tip() returns null on a fresh instance. After setNose_tip(p) it returns p itself,
     * the identical reference, as every other getter here does for its own field.
     */
    public Object getNose_tip() {
        return nose_tip;
    }

    public void setNose_tip(Object nose_tip) {
        this.nose_tip = nose_tip;
    }

    /**
     * The right-eye accessors repeat the left-eye set one for one. Mixing up the prefixes when
     * copying values silently stores a point under the other eye, because no check compares the
     * two sides.
     */
    public Object getRight_eye_bottom() {
        return right_eye_bottom;
    }

    public void setRight_eye_bottom(Object right_eye_bottom) {
        this.right_eye_bottom = right_eye_bottom;
    }

    public Object getRight_eye_center() {
        return right_eye_center;
    }

    public void setRight_eye_center(Object right_eye_center) {
        this.right_eye_center = right_eye_center;
    }

    public Object getRight_eye_left_corner() {
        return right_eye_left_corner;
    }

    public void setRight_eye_left_corner(Object right_eye_left_corner) {
        this.right_eye_left_corner = right_eye_left_corner;
    }

    public Object getRight_eye_lower_left_quarter() {
        return right_eye_lower_left_quarter;
    }

    public void setRight_eye_lower_left_quarter(Object right_eye_lower_left_quarter) {
        this.right_eye_lower_left_quarter = right_eye_lower_left_quarter;
    }

    public Object getRight_eye_lower_right_quarter() {
        return right_eye_lower_right_quarter;
    }

    public void setRight_eye_lower_right_quarter(Object right_eye_lower_right_quarter) {
        this.right_eye_lower_right_quarter = right_eye_lower_right_quarter;
    }

    public Object getRight_eye_pupil() {
        return right_eye_pupil;
    }

    public void setRight_eye_pupil(Object right_eye_pupil) {
        this.right_eye_pupil = right_eye_pupil;
    }

    public Object getRight_eye_right_corner() {
        return right_eye_right_corner;
    }

    public void setRight_eye_right_corner(Object right_eye_right_corner) {
        this.right_eye_right_corner = right_eye_right_corner;
    }

    public Object getRight_eye_top() {
        return right_eye_top;
    }

    public void setRight_eye_top(Object right_eye_top) {
        this.right_eye_top = right_eye_top;
    }

    public Object getRight_eye_upper_left_quarter() {
        return right_eye_upper_left_quarter;
    }

    public void setRight_eye_upper_left_quarter(Object right_eye_upper_left_quarter) {
        this.right_eye_upper_left_quarter = right_eye_upper_left_quarter;
    }

    public Object getRight_eye_upper_right_quarter() {
        return right_eye_upper_right_quarter;
    }

    public void setRight_eye_upper_right_quarter(Object right_eye_upper_right_quarter) {
        this.right_eye_upper_right_quarter = right_eye_upper_right_quarter;
    }

    /**
     * The right-eyebrow accessors follow the same shape. Their eight getters and eight setters
     * finish the 166 accessor methods, two for each of the 83 fields.
     */
    public Object getRight_eyebrow_left_corner() {
        return right_eyebrow_left_corner;
    }

    public void setRight_eyebrow_left_corner(Object right_eyebrow_left_corner) {
        this.right_eyebrow_left_corner = right_eyebrow_left_corner;
    }

    public Object getRight_eyebrow_lower_left_quarter() {
        return right_eyebrow_lower_left_quarter;
    }

    public void setRight_eyebrow_lower_left_quarter(Object right_eyebrow_lower_left_quarter) {
        this.right_eyebrow_lower_left_quarter = right_eyebrow_lower_left_quarter;
    }

    public Object getRight_eyebrow_lower_middle() {
        return right_eyebrow_lower_middle;
    }

    public void setRight_eyebrow_lower_middle(Object right_eyebrow_lower_middle) {
        this.right_eyebrow_lower_middle = right_eyebrow_lower_middle;
    }

    public Object getRight_eyebrow_lower_right_quarter() {
        return right_eyebrow_lower_right_quarter;
    }

    public void setRight_eyebrow_lower_right_quarter(Object right_eyebrow_lower_right_quarter) {
        this.right_eyebrow_lower_right_quarter = right_eyebrow_lower_right_quarter;
    }

    public Object getRight_eyebrow_right_corner() {
        return right_eyebrow_right_corner;
    }

    public void setRight_eyebrow_right_corner(Object right_eyebrow_right_corner) {
        this.right_eyebrow_right_corner = right_eyebrow_right_corner;
    }

    public Object getRight_eyebrow_upper_left_quarter() {
        return right_eyebrow_upper_left_quarter;
    }

    public void setRight_eyebrow_upper_left_quarter(Object right_eyebrow_upper_left_quarter) {
        this.right_eyebrow_upper_left_quarter = right_eyebrow_upper_left_quarter;
    }

    public Object getRight_eyebrow_upper_middle() {
        return right_eyebrow_upper_middle;
    }

    public void setRight_eyebrow_upper_middle(Object right_eyebrow_upper_middle) {
        this.right_eyebrow_upper_middle = right_eyebrow_upper_middle;
    }

    /**
     * The last getter, like the other 82, does no work beyond the read and returns null until its
     * setter runs.
     */
    public Object getRight_eyebrow_upper_right_quarter() {
        return right_eyebrow_upper_right_quarter;
    }

    /**
     * The last setter returns void, as all the others do, so calls cannot be chained and each
     * assignment must be a separate statement.
     */
    public void setRight_eyebrow_upper_right_quarter(Object right_eyebrow_upper_right_quarter) {
        this.right_eyebrow_upper_right_quarter = right_eyebrow_upper_right_quarter;
    }


}
