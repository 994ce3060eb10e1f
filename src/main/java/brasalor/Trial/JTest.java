/*
 * Runs independent experiments that print to standard error: a byte XOR, a dump of system
 * properties, a Swing frame that echoes its text field as a compiled pattern, and a regex that
 * strips a read-one FASTQ suffix from file names. The methods share no state, main runs only the
 * file-name check, and the instance methods run only when called.
 */
package brasalor.Trial;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class JTest {

    public JTest(){
    }
    
    public void testSeqBits(){
        String seq1 = "ATCGN";
        String seq2 ="ATCGN";
        byte FourMer =0b01111111;
        // 1<<7 is 128, which does not fit in a byte, so the cast wraps it to -128.
        byte FourMer2 = (byte)(1<<7);
        System.err.println(seq2);
        System.err.println(seq2);
        // FourMer is 127 and FourMer2 is -128; the XOR is done on ints, so 0x7F ^ 0xFFFFFF80 gives
        // 0xFFFFFFFF and prints -1.
        System.err.println(FourMer^FourMer2);
    }
    
    public void testOpt(){
        System.getProperties().list(System.out);
    }
    
    public void testJFrame(){
        JFrame jf = new JFrame();
        jf.setLayout(new FlowLayout());
        jf.setSize(new Dimension(800,600));
        final JTextField jtf = new JTextField();
        // The escaped literal puts a backslash followed by t in the field, which Pattern reads as
        // a tab.
        jtf.setText("\\t");
        JButton jb = new JButton("Get");
        jb.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae){
                System.err.println(jtf.getText());
                System.err.println(Pattern.compile(jtf.getText()).toString());
                System.err.println("\t+Hello");
            }
        });
        Pattern p = Pattern.compile("\t");
        jf.add(jtf);
        jf.add(jb);
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);
    }
    
    public static void main(String[] args)throws IOException{
        String newfilename;
        // Matches an underscore or dot, an optional R, 1, any one character, f, an optional ast,
        // q, then an optional gz after any character, so every name below reduces to hello.
        String pattern = "[_.]R?1.f(ast)?q(.gz)?";
        newfilename = "hello_1.fq.gz".replaceAll(pattern, "");
        System.err.println(newfilename);
        newfilename = "hello_1.fq".replaceAll(pattern, "");
        System.err.println(newfilename);
        newfilename = "hello_1.fastq.gz".replaceAll(pattern, "");
        System.err.println(newfilename);
        newfilename = "hello_R1.fastq.gz".replaceAll(pattern, "");
        System.err.println(newfilename);
        newfilename = "hello_R1.fastq".replaceAll(pattern, "");
        System.err.println(newfilename);
        newfilename = "hello.R1.fastq".replaceAll(pattern, "");
        System.err.println(newfilename);
    }
    
}
