package gartero.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The project file of one sub-panel: the panel written with Java serialization, elements,
 * scalars and points included.
 */
public class JIGSubProject {

    public void saveSubProject(JIGSubPanel subPanel, File outFile) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(outFile))) {
            out.writeObject(subPanel);
        }
    }

    /**
     * Reads back a panel written by saveSubProject.
     */
    public JIGSubPanel readSubProject(File inFile) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(inFile))) {
            return (JIGSubPanel) in.readObject();
        }
    }
}
