/*
 * Stand-in for the class of an obfuscated animation library that MainActivity calls:
 * a(target, property, values) makes a float property animator, c_5 sets its duration,
 * c starts it. Handed on to the platform's ObjectAnimator.
 */
package e.a.a;

import android.animation.ObjectAnimator;

public class g {

    private final ObjectAnimator animator;

    private g(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static g a(Object target, String propertyName, float[] values) {
        return new g(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public g c_5(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void c() {
        animator.start();
    }
}
