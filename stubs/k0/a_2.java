package k0;

// Stand-in for an image library's resource transcoder (not served here).
public interface a_2 {
    a0.j0_2 f(a0.j0_2 resource, y.l_2 options);
}
